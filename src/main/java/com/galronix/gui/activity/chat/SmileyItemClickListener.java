/*
 * Inserts a smiley from the expression panel's second page into the chat input when its grid cell
 * is clicked.
 */
package com.galronix.gui.activity.chat;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.AdapterView;

final class SmileyItemClickListener implements AdapterView.OnItemClickListener {
    private ExpressionPageChangeListener pageListener;
    
    SmileyItemClickListener(final ExpressionPageChangeListener listener) {
        pageListener = listener;
    }

    public final void onItemClick(
            final AdapterView<?> adapterView
          , final View view
          , final int position
          , final long id) {
        // The icon index wraps by the length of extraIcons, but extraNames is indexed directly, so
        // position must lie within extraNames.
        Bitmap bitmap = 
            BitmapFactory.decodeResource(
                    pageListener.activity.getResources(), 
                    pageListener.activity.extraIcons[position % pageListener.activity.extraIcons.length]);
        ImageSpan imageSpan = new ImageSpan(pageListener.activity.context, bitmap);
        
        SpannableString spannableString = 
                new SpannableString(pageListener.activity.extraNames[position]);
        // The span covers the whole name, so the input holds the name as text while showing the
        // bitmap; append adds it at the end rather than at the cursor.
        spannableString.setSpan(
              imageSpan
            , 0
            , pageListener.activity.extraNames[position].length()
            , Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        pageListener.activity.inputEditText.append(spannableString);
    }

}
