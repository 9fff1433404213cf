/*
 * Edit field that regroups its text into blocks of four separated by spaces as the user types. A
 * watcher added after the parent's setup counts the old text's spaces before each change, copies
 * the new text, and in afterTextChanged rebuilds the grouped string, rewrites the field and
 * restores the cursor. getTextStrTrim gives callers the text without spaces.
 */
package com.prilania.mfavormerchant.widget;

import android.content.Context;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.util.AttributeSet;

public class SplitNumEditText extends EdiTextWithDel {
    public SplitNumEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setupTextWatcher() {
        super.setupTextWatcher();
        addTextChangedListener(new TextWatcher() {
            int lastLength = 0;
            int currentLength = 0;
            boolean shouldReformat = false;
            private char[] chars;
            int cursorPos = 0;
            private StringBuffer digits = new StringBuffer();
            int spaceCount = 0;
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
                lastLength = s.length();
                if(digits.length()>0)digits.delete(0,digits.length());
                spaceCount = 0;
                for(int i = 0; i<s.length();i++){
                    if(s.charAt(i) == ' ')
                        ++spaceCount;
                }
            }
            @Override
            public void onTextChanged(CharSequence text, int start, int before,
                                      int count) {
                currentLength = text.length();
                digits.append(text.toString());
                // Reformatting is flagged only for a real length change past three characters, and
                // only when the flag is clear; setText in afterTextChanged re-enters this watcher
                // while the flag is still true, so the nested pass clears it and does not reformat
                // again.
                if (currentLength != lastLength && currentLength > 3 && shouldReformat == false){
                    shouldReformat = true;
                }else{
                    shouldReformat = false;
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

                // Regroup the digits in blocks of four separated by spaces and keep the cursor in place
                if (shouldReformat == true) {
                    cursorPos = getSelectionEnd();
                    for (int i = 0; i < digits.length();) {
                        if (digits.charAt(i) == ' ') {
                            digits.deleteCharAt(i);
                        } else {
                            i++;
                        }
                    }
                    int insertedSplitCount = 0;
                    for (int i = 0; i < digits.length(); i++) {
                        // The indexes count spaces already inserted, so groups are four wide:
                        // eight characters become 1234 5678 and nine become 1234 5678 9;
                        // characters after the fifth group are not split further.
                        if (i == 4 || i == 9 || i == 14 ||i == 19) {
                            digits.insert(i, ' ');
                            ++insertedSplitCount;
                        }
                    }
                    // Moves the cursor past newly added spaces: typing 5 after 1234 puts the
                    // cursor at 5, one space is inserted where there were none, so it moves to 6,
                    // after 1234 5.
                    if(insertedSplitCount>spaceCount)
                        cursorPos += (insertedSplitCount-spaceCount);

                    chars = new char[digits.length()];
                    digits.getChars(0, digits.length(), chars, 0);
                    String str = digits.toString();
                    // Clamped because the regrouped text can be shorter than the old cursor
                    // position.
                    if(cursorPos > str.length()) cursorPos = str.length();
                    else if(cursorPos < 0) cursorPos = 0;
                    setText(str);
                    Selection.setSelection(getText(), cursorPos);
                    shouldReformat = false;
                }
            }
        });
    }

    public String getTextStrTrim(){
        StringBuffer s = new StringBuffer(getText().toString());
        for (int i = 0; i < s.length(); i++) {
            if (s.charAt(i) == ' ') {
                // Steps back after each removal so the character shifted into position i is
                // checked too.
                s.deleteCharAt(i--);
            }
        }
        return s.toString();
    }




}
