/*
 * Builds a bottom tab bar of four items, one per drawable in mDrawableIds, each inflated from
 * widget_bottom_tab_item with a checkable label and an indicator image. Tapping an item checks
 * only that item through setTabsDisplay, then reports its index to the OnTabSelectedListener if
 * one is set. The three lists are filled in the same order, so index i in each refers to the same
 * tab. onMeasure keeps the bar at least as tall as its background image.
 */
package cn.net.lordalix.common.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.net.lordalix.R;

import java.util.ArrayList;
import java.util.List;

public class TabBottomWidget extends LinearLayout {

    private static final String TAG = "TabBottomWidget";
    /**
     * May be null; clicks still switch the checked tab, but no one is notified.
     */
    private OnTabSelectedListener mTabListener;
    
    // 对应的下标是同一个意思
    private int[] mDrawableIds = { 
    		R.drawable.btn_bottom_tab_home_select,
    		R.drawable.btn_bottom_tab_map_select, 
    		R.drawable.btn_bottom_tab_user_select,
    		R.drawable.btn_bottom_tab_setting_select 
    };
    
	/**
	 * 用来选择tabItem，以确保当前没有被选中的item不是checked状态 mCheckedList 中是用来检测
	 * 是否被选中，重点是定义order标签
	 */
    private List<CheckedTextView> mCheckedList = new ArrayList<CheckedTextView>();
    private List<View> mViewList = new ArrayList<View>();
    private List<ImageView> mIndicateImgs = new ArrayList<ImageView>();
    
    /**
     * 切换item的监听
     */
    public interface OnTabSelectedListener {
    	void onTabSelected(int order);
    }

    public TabBottomWidget(Context context) {
        super(context);
        init(context);
    }

    /**
     * Each constructor path reaches init once, so the tabs are built whether the view is created
     * in code or from XML.
     */
    public TabBottomWidget(final Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs);
        init(context);
    }

    public TabBottomWidget(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * 加载布局
     */
    @SuppressLint("NewApi")
	private void init(final Context context) {
        setBackgroundResource(R.drawable.bg_main_bottom_tab);
        final LayoutInflater inflater = LayoutInflater.from(context);
        // Weight 1 with WRAP_CONTENT width shares the leftover width equally among the items.
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        params.weight = 1;
        params.gravity = Gravity.CENTER;

        int size = mDrawableIds.length;
        for (int i = 0; i < size; ++i) {
            // Copied into a final local so each click listener keeps its own tab index.
            final int index = i;
            View view = inflater.inflate(R.layout.widget_bottom_tab_item, null);
            final CheckedTextView itemName = (CheckedTextView) view.findViewById(R.id.item_name);
            // View.setBackground needs API 16, which is why init carries the NewApi suppression.
            itemName.setBackground(context.getResources().getDrawable(mDrawableIds[i]));
            final ImageView indicateImg = (ImageView) view.findViewById(R.id.indicate_img);
            addView(view, params);
            // The tag holds the index that setTabsDisplay compares against to decide which item is
            // checked.
            itemName.setTag(index);
            mCheckedList.add(itemName);
            mIndicateImgs.add(indicateImg);
            mViewList.add(view);
            view.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    setTabsDisplay(context, index);
                    if (mTabListener != null) mTabListener.onTabSelected(index);
                }
                
            });
            
            // 默认应该先选中第一个菜单
            if (0 == i) {
            	itemName.setChecked(true);
            } else {
            	itemName.setChecked(false);
            }
        }
    }
    
    /**
     * 设置组合按钮状态
     * @param context
     * @param position 选中的位置
     * @param visible 是否显示，true为显示
     */
    public void setIndicateDisplay(Context context, int position, boolean visible) {
        int size = mIndicateImgs.size();
        // Positions at or past the number of tabs are ignored, and only the indicator's visibility
        // changes, not the checked state.
        if (size > position) {
            ImageView indicateImg = mIndicateImgs.get(position);
            indicateImg.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        }
    }
    
    /**
     * 设置tab切换
     */
    public void setTabsDisplay(final Context context, int index) {
        int size = mCheckedList.size();
        for (int i = 0; i < size; ++i) {
            CheckedTextView cv = mCheckedList.get(i);
            // Only the item whose tag equals index is checked and all others are unchecked; an
            // index outside 0 to 3 unchecks every item.
            if (((Integer)cv.getTag()).intValue() == index) {
                Log.i(TAG, index + " is selected...");
                cv.setChecked(true);                
            } else {
                cv.setChecked(false);
            }
        }
    }
    
    /**
     * 测量：高度至少为背景图的高度
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        // Non-exact specs count as 0, so the width measured by super is kept and the height falls
        // back to the background's intrinsic height. For example, EXACTLY 100 px against a 150 px
        // background measures 150 px, and EXACTLY 200 px measures 200 px.
        if (MeasureSpec.EXACTLY != widthMode) {
            widthSize = 0;
        }
        if (MeasureSpec.EXACTLY != heightMode) {
            heightSize = 0;
        }
        widthSize = Math.max(getMeasuredWidth(), widthSize);
        heightSize = Math.max(getBackground().getIntrinsicHeight(), heightSize);
        setMeasuredDimension(widthSize, heightSize);
    }
    
    public void setOnTabSelectedListener(OnTabSelectedListener l) {
        mTabListener = l;
    }

}
