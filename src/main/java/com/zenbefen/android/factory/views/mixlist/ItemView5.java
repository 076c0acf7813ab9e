package com.zenbefen.android.factory.views.mixlist;

import android.content.Context;

import com.zenbefen.android.factory.R;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.views.BaseItemView;

/**
 * The picture row (cssid 5, picture sets): the title over a full-width image, then the source and time.
 */
public class ItemView5 extends BaseItemView {

    public ItemView5(Context context) {
        super(context);
    }

    public static ItemView5 getInstance(Context context) {
        return new ItemView5(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.mix_item_5;
    }

    /** The image: the screen's width, 2:1. */
    @Override
    public void setImageSize() {
        imgWidth = Variable.WIDTH;
        // Integer division: 1080 px gives 540, and an odd width such as 1081 also gives 540.
        // ItemView23 and WaterfallFlowView inherit this size.
        imgHeight = Variable.WIDTH / 2;
    }
}
