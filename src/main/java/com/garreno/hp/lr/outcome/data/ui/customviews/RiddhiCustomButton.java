/*
 * A button that replaces its typeface with the arial.ttf font read from the app's assets,
 * whichever constructor builds it.
 */
package com.garreno.hp.lr.outcome.data.ui.customviews;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;

public class RiddhiCustomButton extends AppCompatButton {
   public RiddhiCustomButton(Context context) {
      super(context);
      setFont();
   }

   public RiddhiCustomButton(Context context, AttributeSet attrs) {
      super(context, attrs);
      setFont();
   }

   public RiddhiCustomButton(Context context, AttributeSet attrs, int defStyle) {
      super(context, attrs, defStyle);
      setFont();
   }


   /**
    * Called last in every constructor, after the superclass has set itself up, so this typeface
    * replaces whatever was set before.
    */
   private void setFont() {
      Typeface type = Typeface.createFromAsset(getContext().getAssets(),"arial.ttf");
      setTypeface(type);
   }
}
