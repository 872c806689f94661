/*
 * Turns edits in a text field into incremental events: text added since the previous state goes
 * out through notifySend, and deletions or same-length replacements through notifyBack.
 * beforeTextChanged snapshots the current text into lastText, and afterTextChanged compares the
 * new text with that snapshot by length. cachedText keeps the last non-empty text, so clearing the
 * field sends one back event. The watcher registers itself with the owner's lifecycle when
 * constructed and drops its listener on destroy.
 */
package com.ld.playgame.listener;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

import androidx.annotation.NonNull;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import com.ld.lib_base.utils.LogUtils;

public class HWTextWatcher implements TextWatcher, DefaultLifecycleObserver {

    public interface TextWatcherChangeCallBack {

        void notifySend(String text);

        void notifyBack();
    }

    /**
     * Empty after a clear; a non-empty value marks that the field had text, which lets the next
     * empty change send notifyBack once.
     */
    public String cachedText = "";

    /**
     * Text as it stood just before the current edit; afterTextChanged measures every change
     * against it.
     */
    String lastText = "";

    private TextWatcherChangeCallBack listener;

    public HWTextWatcher(LifecycleOwner owner, TextWatcherChangeCallBack listener) {
        owner.getLifecycle().addObserver(this);
        this.listener = listener;
    }

    @Override
    public void onDestroy(@NonNull LifecycleOwner owner) {
        DefaultLifecycleObserver.super.onDestroy(owner);
        owner.getLifecycle().removeObserver(this);
        // After this, the sends guarded by listener checks are skipped.
        listener = null;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        LogUtils.log(" beforeTextChanged:" + s.toString());

        // 情况1：s为空，before为空，now=输入了一个字符
        // 情况2：s不为空，before为上次输入的字符，now=在(before)的基础上输入了字符
        if (!TextUtils.isEmpty(s)) {
            lastText = s.toString();
        }else{
            lastText = "";
        }
    }

    /**
     * 输入方式：逐个输入，添加输入，删除输入，撤回输入
     */
    @Override
    public void afterTextChanged(Editable s) {
        LogUtils.log("changed: " + s.toString() + "<< before: " + lastText+", cache:"+cachedText);
        String now;
        // Example: deleting the only character of "a" sends notifyBack and empties cachedText, so
        // a second empty change sends nothing.
        if(TextUtils.isEmpty(s)){
            if(!TextUtils.isEmpty(cachedText)) {
                listener.notifyBack();
                cachedText = "";
            }
            return;
        }
        now = s.toString();
        cachedText = now;
        String append = "";
        LogUtils.log(" afterTextChanged:" + now + "[" + now.length() + "]" + "---" + lastText + "[" + lastText.length() + "]" );
        //1 判断输入框是在已有的基础上添加
        //2 判断输入框是在已有的基础上做了中间值的删除
        //3 判断输入框是做了原有文本的直接删除，删除到最后一位的
        if (now.length() > lastText.length()) {
            //很多种情况：

            //1、增加字段添加最后面全部是添加,舍去原来的，直接截取(字符串不等，长度大于)
            //2、中间某位置插入数据，截取(字符串不等，长度大于)
            //3、输入法联想词出来，然后再删除，可能出现(字符串不等，长度大于)
            append = now.substring(lastText.length(), now.length());
            
            LogUtils.log(" send : " + append);
            
            // Sends the part past the old length: "ab" to "abcd" sends "cd", and inserting in the
            // middle, "ac" to "abc", sends "c".
            if (listener != null) {
                listener.notifySend(append);
            }

        } else if (now.length() == lastText.length()) {
            //这里的字符串添加前后长度是一样的

            if(listener!=null&& !now.equals(lastText)) {
                listener.notifyBack();
                LogUtils.log(" textEqual : notifyBack ");
            }

            if (!now.equals(lastText)) {
                //说明两个不等
                //1、在中间添加
                //2、在中间替换
                //3、在最后，长度和字符串时和原始数据类似不同时可能(字符串不等，长度等于)

                //这里三种情况都当作替换处理，发送最后一个字符
                append = now.substring(now.length() - 1);


            } else {
                //字符串相等，替换后为空，不发送
                append = now.replace(lastText, "");

            }

            // Unchanged text gives an empty append, so nothing is sent.
            if(listener!=null&&!TextUtils.isEmpty(append)) {
                listener.notifySend(append);
                LogUtils.log(" send : " + append);
            }

        } else {
            //now.length() < last.length()

            //1、delete to clear
            //2、delete some char in mid
            //3、change the text directly

            try {
                LogUtils.log(" what : " + now+", last :"+lastText);
                // Only removing exactly the last character counts: "abc" to "ab" sends notifyBack,
                // while "abc" to "ac" or "abc" to "a" sends nothing.
                if(now.length() == lastText.length() -1) {// 删除了最后一个字符
                    if(now.equals(lastText.substring(0,lastText.length() -1))){
                        listener.notifyBack();
                    }
                }
            } catch (Exception e) {
            }

        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

}
