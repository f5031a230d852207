/*
 * Shows a loading layout in a dialog with the theme the caller gives, and starts an animation on
 * its image when the dialog is created.
 */
package com.lorbeza.qianju.funv.utils;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.lorbeza.qianju.R;

public class loadingDialog extends Dialog {

    public loadingDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // Inflated with no parent, so the root's layout attributes are not resolved against a
        // container before the view becomes the content.
        View view = inflater.inflate(R.layout.loading_dialog, null);
        this.setContentView(view);
        ImageView img = view.findViewById(R.id.img);
        // Started in onCreate, so the animation runs from the dialog's first creation; onCreate is
        // not called again on later shows.
        img.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.load_animation));
    }
}
