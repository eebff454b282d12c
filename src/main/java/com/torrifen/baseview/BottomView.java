/*
 * Wraps a Dialog whose window is sized as a percentage of the screen and placed at the bottom by
 * default. The setters only record gravity, animation and size. These settings take effect at the
 * next showBottomView, which builds a new Dialog each time.
 */
package com.torrifen.baseview;

import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * 从底部弹出的对话框视图
 */
public class BottomView {
    private Dialog dialog;
    private Context context;
    private View convertView;
    private int gravity = Gravity.BOTTOM;
    private int widthPrecent = 100;
    private int heightPrecent = 100;
    private int animationStyle;
    private int theme;

    public BottomView(Context c, int theme, int resource) {
        this.theme = theme;
        this.context = c;
        convertView = View.inflate(c, resource, null);
    }

    public BottomView(Context c, int theme, View convertView) {
        this.theme = theme;
        this.context = c;
        this.convertView = convertView;
    }

    public void showBottomView(boolean CanceledOnTouchOutside) {

        // A theme of 0 means the dialog uses the default theme.
        if (theme == 0) {
            dialog = new Dialog(context);
        } else {
            dialog = new Dialog(context, theme);
        }
        dialog.setCanceledOnTouchOutside(CanceledOnTouchOutside);
        // The no-title feature has to be requested before setContentView, because Android rejects
        // feature requests once content has been added.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(convertView);
        Window window = dialog.getWindow();
        WindowManager windowManager = window.getWindowManager();
        Display display = windowManager.getDefaultDisplay(); // 为获取屏幕宽、高
        // Width is always set from the percentage: a 1080 px display at 80 gives 864 px. Height is
        // set only when its percentage is not 100; otherwise the window keeps its own height.
        WindowManager.LayoutParams params = window.getAttributes();
        // 设置窗口的大小
        params.width = display.getWidth() * widthPrecent / 100;
        if (heightPrecent != 100) {
            params.height = display.getHeight() * heightPrecent / 100;
        }
        params.gravity = gravity;
        // An animationStyle of 0 keeps the theme's window animation.
        if (animationStyle != 0) {
            window.setWindowAnimations(animationStyle);
        }
        window.setAttributes(params);


        try {
            dialog.show();
        } catch (Exception e) {
        }

    }

    public void setGravity(int gravity) {
        this.gravity = gravity;
    }

    public void setAnimation(int animationStyle) {
        this.animationStyle = animationStyle;
    }

    public void setWidthPrecent(int precent) {
        this.widthPrecent = precent;
    }

    public void setHeightPrecent(int precent) {
        this.heightPrecent = precent;
    }

    public View getView() {
        return convertView;
    }

    public void dismissBottomView() {
        // This does nothing before the first show, and it only dismisses the most recently built
        // dialog.
        if (dialog != null) dialog.dismiss();
    }
}
