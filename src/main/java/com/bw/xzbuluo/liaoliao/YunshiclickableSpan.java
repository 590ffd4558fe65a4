/*
 * Clickable text span drawn in a given color. When tapped, it opens MainActivity for a user id
 * with flag "yunshi" and an isself extra. isself is true only when a user is logged in and the
 * stored user id equals the span's id.
 */
package com.bw.xzbuluo.liaoliao;

import android.content.Context;
import android.content.Intent;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.bw.xzbuluo.MainActivity;
import com.bw.xzbuluo.base.DataManager;

public class YunshiclickableSpan extends ClickableSpan {
    String string;
    String userId;
    int color;
    Context context;
    public YunshiclickableSpan(String clickname, String userId, int color, Context context) {
        this.string = clickname;
        this.userId = userId;
        this.color = color;
        this.context = context;
    }
    @Override
    public void updateDrawState(TextPaint ds) {
        // Only the color is set, and super is not called, so the default link underline of
        // ClickableSpan is not applied.
        ds.setColor(color);
    }

    @Override
    public void onClick(View widget) {
        MainActivity.userzone_id = "";
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra("id", userId);
        intent.putExtra("flag", "yunshi");
        if (DataManager.isLogin()) {
            if (DataManager.getUserId().equals(userId)) {
                intent.putExtra("isself", true);
            } else {
                intent.putExtra("isself", false);
            }
        } else {
            intent.putExtra("isself", false);
        }
        context.startActivity(intent);
    }
}
