/*
 * Input filter that drops each newly entered character missing from allowedChars, editing a
 * SpannableStringBuilder source in place and copying any other source.
 */
package app.ui.handlers;

import android.text.InputFilter;
import android.text.SpannableStringBuilder;
import android.text.Spanned;

public final class AllowedCharsFilter implements InputFilter
{
	public final String allowedChars;

	@Override
	public final CharSequence filter (CharSequence cs, int start, int end, Spanned spanned, int i2, int i3)
	{
		String allowedChars = this.allowedChars;
		if (cs instanceof SpannableStringBuilder)
		{
			SpannableStringBuilder sb = (SpannableStringBuilder) cs;
			// Walks backward so each delete leaves the unchecked positions below i in place; "a#b"
			// with allowed "ab" loses index 1, and the same builder, now "ab", is returned.
			for (int i = end - 1; i >= start; i--)
			{
				int cp = ((int) cs.charAt (i));
				if (allowedChars.indexOf (cp) == -1)
				{
					sb.delete (i, i + 1);
				}
			}
		} else
		{
			StringBuilder out = new StringBuilder ();
			// Copies from start to end, keeping only allowed characters.
			for (int i = start; i < end; i++)
			{
				char cp = cs.charAt (i);
				if (allowedChars.indexOf (cp) != -1)
				{
					out.append (cp);
				}
			}
			cs = out.toString ();
		}
		return cs;
	}

	public AllowedCharsFilter (String allowedChars)
	{
		this.allowedChars = allowedChars;
	}
}
