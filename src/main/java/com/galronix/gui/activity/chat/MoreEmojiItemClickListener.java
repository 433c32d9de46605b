/*
 * Reads the icon arrays, input box and context from the activity held by the expression page
 * listener.
 */
package com.galronix.gui.activity.chat;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.AdapterView;

/**
 * Inserts the tapped page-3 icon into the input box. The box holds the icon's name text, drawn as
 * the image.
 */
final class MoreEmojiItemClickListener implements AdapterView.OnItemClickListener {
    /**
     * Reached only through pageListener.activity, so the activity's arrays are read at click time.
     */
    private ExpressionPageChangeListener pageListener;
    
    MoreEmojiItemClickListener(final ExpressionPageChangeListener listener) {
        pageListener = listener;
    }

    public final void onItemClick(
              final AdapterView<?> adapterView
            , final View view
            , final int position
            , final long id) {
        // The modulo keeps the icon index in range. moreNames is indexed directly, so it needs an
        // entry for every grid position.
        Bitmap bitmap =   
            BitmapFactory.decodeResource(
                    pageListener.activity.getResources(), 
                    pageListener.activity.moreIcons[position % pageListener.activity.moreIcons.length]);
        // Builds the image span from the decoded bitmap in the activity's context.
        ImageSpan imageSpan = new ImageSpan(pageListener.activity.context, bitmap);
        SpannableString spannableString = new SpannableString(pageListener.activity.moreNames[position]);
        // The span replaces exactly the name's characters with the image. EXCLUSIVE_EXCLUSIVE
        // stops neighbouring typed text from joining it.
        spannableString.setSpan(
              imageSpan
            , 0
            , pageListener.activity.moreNames[position].length()
            , Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Appending adds the face after the existing text, not at the cursor.
        pageListener.activity.inputEditText.append(spannableString);
    }

}
