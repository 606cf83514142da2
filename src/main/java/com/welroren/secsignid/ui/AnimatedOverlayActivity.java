/*
 * Shows a full-screen image picked by the "type" extra (1 shows success, 2 shows deny, any other
 * value keeps the layout's image) and posts a TaskRunnable one second later. It registers itself
 * as the action bar's selection listener, and onSelect only logs the selected ID.
 */
package com.welroren.secsignid.ui;

import app.ui.IntSelectionListener;
import app.ui.handlers.TaskRunnable;
import app.errors.KeyChainUtil;
import app.resources.DrawableIds;
import app.resources.LayoutIds;
import app.resources.ViewIds;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ImageView;

import androidx.fragment.app.EnumNames;

public class AnimatedOverlayActivity extends Activity implements IntSelectionListener
{
  @Override
  public final void onCreate(final Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);

    setContentView(LayoutIds.activity_animated_overlay);

    final ImageView imageView = (ImageView) findViewById(ViewIds.imageview);

    final int type = getIntent().getIntExtra("type", 0);
    if (type == 1)
    {
      imageView.setImageResource(DrawableIds.success);
    }
    else if (type == 2)
    {
      imageView.setImageResource(DrawableIds.deny);
    }

    // The 1000 ms delay decides how long the image stays up before TaskRunnable runs.
    new Handler().postDelayed(new TaskRunnable(1, this), 1000L);

    KeyChainUtil.setupActionBar(this, this, 0, -1, 0);
  }

  @Override
  public final void onSelect(final int groupId)
  {
    EnumNames.logNumber(groupId, "clicked Button ", " in AnimatedOverlayActivity", "ActionBar");
  }
}
