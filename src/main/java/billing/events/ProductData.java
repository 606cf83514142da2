/*
 * Holds an optional product id, and equality and hashing treat two null ids as equal.
 */
package billing.events;

import androidx.annotation.Nullable;

public final class ProductData {

    @Nullable
    public final Integer productId;

    public ProductData(@Nullable Integer num) {
        this.productId = num;
    }

    @Override
    public final boolean equals(@Nullable Object obj) {
        if (obj == this) {
            return true;
        }
        if (obj instanceof ProductData) {
            Integer num = this.productId;
            Integer num2 = ((ProductData) obj).productId;
            // Null equals only null: ProductData(5) equals ProductData(5) but not
            // ProductData(null).
            return num == null ? num2 == null : num.equals(num2);
        }
        return false;
    }

    @Override
    public final int hashCode() {
        Integer num = this.productId;
        // A null id hashes to 1000003 ^ 0, which is 1000003.
        return 1000003 ^ (num == null ? 0 : num.hashCode());
    }

    @Override
    public final String toString() {
        return "ProductData{productId=" + this.productId + "}";
    }
}
