/*
 * Value key made of an address and a name; two keys are equal only when both strings match.
 */
package app.identity;

public final class ServerKey {
  public String address;
  public String name;
  
  @Override
  public final boolean equals(Object obj) {
    if (this == obj) {
      return true;
    }
    if (obj != null && ServerKey.class == obj.getClass()) {
      ServerKey other = (ServerKey) obj;
      return this.address.equals(other.address) && this.name.equals(other.name);
    }
    return false;
  }
  
  @Override
  public final int hashCode() {
    // Sum of both string hashes taken modulo 2147483647. Example: 2147483647 + 1 becomes 1;
    // negative sums keep their sign.
    return (int) ((((long) this.address.hashCode()) + this.name.hashCode()) % 2147483647L);
  }
}
