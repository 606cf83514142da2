/*
 * Holds four consecutive integer IDs, named for flip animations, from 0x7f010000 to 0x7f010003.
 */
package app.resources;

public abstract class AnimIds
{
    public static int flip_in         = 0x7f010000;
    public static int flip_in_reverse = 0x7f010001;
    public static int flip_out        = 0x7f010002;
    public static int flip_out_reverse= 0x7f010003;
}
