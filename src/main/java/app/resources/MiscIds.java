/*
 * Holds five integer IDs, consecutive from 0x7f020000 to 0x7f020004, as static fields for other
 * code to read.
 */
package app.resources;

public abstract class MiscIds
{
    public static int auth_states                  = 0x7f020000;
    public static int logo_image                   = 0x7f020001;
    public static int more_language_strings        = 0x7f020002;
    public static int more_sendfeedback_dialog_choices = 0x7f020003;
    public static int service_description         = 0x7f020004;
}
