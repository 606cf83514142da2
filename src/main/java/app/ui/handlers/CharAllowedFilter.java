/*
 * Input filter that strips characters missing from allowedChars, with kind 0 taking the create
 * path and every other kind the restore path. Both paths delete rejected characters silently when
 * the source is a SpannableStringBuilder. For other sources they build a copy and, for each
 * rejected character, log it and show an error dialog. The dialog strings come from the activity,
 * which is cast to the matching activity type.
 */
package app.ui.handlers;

import android.app.Activity;
import android.content.Context;
import android.text.InputFilter;
import android.text.SpannableStringBuilder;
import android.text.Spanned;

import com.welroren.secsignid.ui.CreateBelvoLixIdActivity;
import com.welroren.secsignid.ui.RestoreActivity;

import app.log.AppUtils;
import app.resources.StringResources;

public final class CharAllowedFilter implements InputFilter
{
	/**
	 * Used only on the non-spannable path, as the string source for the dialog; it must be a
	 * CreateBelvoLixIdActivity for kind 0 and a RestoreActivity otherwise.
	 */
	public final Activity activity;

	public final String allowedChars;

	public final int kind;

	//Filter for checking allowed chars

	final CharSequence filterForCreate (CharSequence cs, int start, int end)
	{
		// The in-place branch shows no dialog, so rejected characters vanish without notice here.
		if (cs instanceof SpannableStringBuilder sb)
		{
			for (int i = end - 1; i >= start; i--)
			{
				int cp = cs.charAt (i);
				if (this.allowedChars.indexOf (cp) == -1)
				{
					sb.delete (i, i + 1);
				}
			}
		} else
		{
			StringBuilder out = new StringBuilder ();
			for (int i = 0; i < end; i++)
			{
				char cp = cs.charAt (i);
				if (this.allowedChars.indexOf (cp) != -1)
				{
					out.append (cp);
				} else
				{
					AppUtils.logError ("CreateBelvoLixIDActivity", "The Character '" + cp + "' is not allowed.");
					// For kind 0 the activity must be a CreateBelvoLixIdActivity, or this cast
					// throws.
					Context context = (CreateBelvoLixIdActivity) this.activity;
					AppUtils.showErrorDialog (context.getString (StringResources.secsignid_createid_char_not_allowed_title),
							context.getString (StringResources.secsignid_createid_char_not_allowed_msg, String.valueOf (cp)));
				}
			}
			cs = out.toString ();
		}
		return cs;
	}

	final CharSequence filterForRestore (CharSequence cs, int start, int end)
	{
		if (cs instanceof SpannableStringBuilder sb)
		{
			for (int i = end - 1; i >= start; i--)
			{
				int cp = cs.charAt (i);
				if (this.allowedChars.indexOf (cp) == -1)
				{
					sb.delete (i, i + 1);
				}
			}
		} else
		{
			StringBuilder out = new StringBuilder ();
			for (int i = 0; i < end; i++)
			{
				char cp = cs.charAt (i);
				if (allowedChars.indexOf (cp) != -1)
				{
					out.append (cp);
				} else
				{
					AppUtils.logError ("RestoreActivity", "The Character '" + cp + "' is not allowed.");
					// For any kind other than 0 the activity must be a RestoreActivity, or this
					// cast throws.
					Context context = (RestoreActivity) this.activity;
					AppUtils.showErrorDialog (context.getString (StringResources.secsignid_createid_char_not_allowed_title),
							context.getString (StringResources.secsignid_createid_char_not_allowed_msg, String.valueOf (cp)));
				}
			}
			cs = out.toString ();
		}
		return cs;
	}

	@Override
	public final CharSequence filter (CharSequence charSequence, int i, int i1, Spanned spanned, int i2, int i3)
	{
		// Any kind other than 0, including negative values, routes to the restore path.
		switch (this.kind)
		{
			case 0 ->
			{
				return filterForCreate (charSequence, i, i1);
			}

			default ->
			{
				return filterForRestore (charSequence, i, i1);
			}

		}
	}

	public CharAllowedFilter (Activity act, String allowedChars, int kind)
	{
		this.kind = kind;
		this.activity = act;
		this.allowedChars = allowedChars;
	}
}
