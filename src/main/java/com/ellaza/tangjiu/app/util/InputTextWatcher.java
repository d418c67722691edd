/*
 * Abstract text watcher that limits an EditText to letters, digits and CJK ideographs and to 16
 * bytes, counting non-ASCII characters as two. beforeTextChanged saves the cursor, onTextChanged
 * checks the characters inserted there and prepares filtered text, and afterTextChanged trims the
 * text or writes the filtered text back. The callbacks share the fields below and rely on being
 * called in that order. The EditText must be set before the first edit.
 */
package com.ellaza.tangjiu.app.util;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.widget.EditText;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public abstract class InputTextWatcher implements TextWatcher {
    private final static String LOG_TAG = InputTextWatcher.class.getSimpleName();
    /**
     * just for input letters, numbers and Chinese characters
     */
    private final static String INPUT_REGEX = "[a-zA-Z0-9\u4E00-\u9FA5]";
    /**
     * for password input
     */
    private final static String PASSWORD_REGEX = "[A-Z0-9a-z!@#$%^&*.~/\\{\\}|()'\"?><,.`\\+-=_\\[\\]:;]+";
    private Context mContext;
    private EditText mInputEditText;
    private CharSequence mResult;
    /**
     * Result of pswFilter for the latest insertion; a deletion yields empty text and so true.
     */
    private boolean mIsMatch;
    private int mSelectionStart;
    private int mSelectionEnd;

    public InputTextWatcher() {
    }

    /**
     * @param context
     * @param editText
     */
    public InputTextWatcher(Context context, EditText editText) {
        mContext = context;
        mInputEditText = editText;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {
        mSelectionStart = mInputEditText
                .getSelectionStart();
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

        CharSequence temp = "";
        Log.d(LOG_TAG, "mIsMatch1:" + mSelectionStart + "|" + count);
        // Inserted text runs from the saved cursor for count characters; if that passes the end,
        // temp stays empty and is accepted.
        if ((mSelectionStart + count) <= s.length()) {
            temp = s.subSequence(mSelectionStart, mSelectionStart + count);
        }



        mIsMatch = pswFilter(temp);
        Log.d(LOG_TAG, "mIsMatch:" + temp + "|" + mIsMatch);
        if (!mIsMatch) {// onTextChange method cannot delete string
            // replace drops every occurrence of the inserted text; the field itself is written
            // back in afterTextChanged.
            mResult = s.toString().replace(temp, "");
            mSelectionEnd = start;
        }

    }

    @Override
    public void afterTextChanged(Editable s) {

        /**
         * ASCII characters count as one byte, other characters as two
         */
        int maxCount = 16;//max byte number
        int index = 0;
        int byteCount = 0; /**current string byte number**/

        // Stops at the end of the text or once 16 bytes are reached: 15 ASCII characters followed
        // by a CJK one give byteCount 17 and index 16.
        while (index < s.length() && byteCount < maxCount) {
            byteCount += (s.charAt(index++) < 128) ? 1 : 2;
        }

        if (byteCount > maxCount) {
            // The last counted character is removed, e.g. that CJK one, leaving 15 bytes.
            s.delete(index - 1, s.length());
            ToastUtils.showToast(mContext, "只能再输入一个字母或数字");
        } else if (index>7 && index != s.length()) {
            ToastUtils.showToast(mContext, "中英文不能超过16个字节");
            s.delete(index, s.length());
        } else if (!mIsMatch) {
            // setText runs this watcher's callbacks again on the filtered text.
            mInputEditText.setText(mResult);
            mInputEditText.setSelection(mSelectionEnd);
        }

    }

    /**
     * Checks the input against INPUT_REGEX
     *
     * @param sequence
     * @return true: every character matches INPUT_REGEX (or empty input), false:
     *         some character does not match
     */
    private boolean pswFilter(CharSequence sequence) {

        if (!TextUtils.isEmpty(sequence.toString())) {
            // The pattern matches one character, so any longer insertion fails here and goes on to
            // the per-character check.
            Pattern mPattern = Pattern.compile(INPUT_REGEX);
            Matcher mMatcher = mPattern.matcher(sequence);

            if (!mMatcher.matches()) {
                boolean isExist = false;
                for (int i = 0; i < sequence.length(); i++) {
                    Matcher matcher = mPattern.matcher(sequence.toString()
                            .substring(i, i + 1));
                    if (!matcher.matches()) {
                        isExist = true;
                        break;
                    }
                }
                // E.g. "ab" passes because each character matches; "a!" fails on the "!".
                return !isExist;
            }
        }
        return true;

    }

    public EditText getInputEditText() {
        return mInputEditText;
    }

    public void setInputEditText(EditText inputEditText) {
        mInputEditText = inputEditText;
    }

}
