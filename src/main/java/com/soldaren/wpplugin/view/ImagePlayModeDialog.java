/*
 * Lists image play-mode choices and, on confirm, saves and broadcasts the chosen one. labels and
 * playModeValues are parallel arrays read with the same index. The static selectedIndex is shared
 * between the Builder's click handlers and the adapter, whose convert() reads it to highlight a
 * row. create() seeds both indexes from the current play mode, row taps change selectedIndex and
 * redraw the list, and the right button applies a change only when the selection differs from the
 * starting row.
 */
package com.soldaren.wpplugin.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import com.soldaren.common.net.ScreenUtil;
import com.soldaren.common.net.ToastUtil;
import com.soldaren.wpplugin.R;
import com.soldaren.wpplugin.bean.CurrentVideoBean;
import com.soldaren.wpplugin.engine.intent.ImagePlayModeIntent;
import com.soldaren.wpplugin.remote.EventReporter;
import com.soldaren.wpplugin.service.AutoChangeBroadcasts;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ImagePlayModeDialog extends Dialog {

    /**
     * Static, so the value is shared by all instances; every create() call resets it to the
     * current mode's row.
     */
    private static int selectedIndex;
    private static int initialIndex;
    private static final String[] labels = {"显示桌面时切换", "30秒", "1分钟", "10分钟", "30分钟", "1小时"};
    /**
     * Entry i is the value stored and sent for labels[i]; row 0 is also the row that turns
     * automatic changing off in the confirm handler.
     */
    private static final Float[] playModeValues = {-1f, 0.5f, 1f, 10f, 30f, 60f};

    public ImagePlayModeDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public static class Builder {
        private Context context;

        public Builder(Context context) {
            this.context = context;
        }

        public ImagePlayModeDialog create() {
            final ImagePlayModeDialog dialog = new ImagePlayModeDialog(context, R.style.common_DDAlertDialog);
            View layout = View.inflate(context, R.layout.wpplugin_image_play_mode_dialog, null);
            // Width is 8/9 of the screen width, with integer division first: for 1080 px, 1080 / 9
            // * 8 = 960.
            dialog.addContentView(layout, new ViewGroup.LayoutParams(ScreenUtil.getScreenWidth() / 9 * 8, ViewGroup.LayoutParams.WRAP_CONTENT));


            final List<String> labelList = new ArrayList<>(labels.length);
            Collections.addAll(labelList, labels);

            List<Float> playModeList = new ArrayList<>(playModeValues.length);
            Collections.addAll(playModeList, playModeValues);
            // indexOf matches by Float.equals against the boxed entries, so only an exact match
            // selects a row; any other value gives -1 and falls back to row 0.
            initialIndex = playModeList.indexOf(CurrentVideoBean.getInstance().getImagePlayMode());
            initialIndex = initialIndex == -1 ? 0 : initialIndex;
            // Starting the selection equal to initialIndex means confirming without any tap
            // changes nothing.
            selectedIndex = initialIndex;

            RecyclerView listView = layout.findViewById(R.id.recycler_view);
            listView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));

            final PlayModeAdapter adapter = new PlayModeAdapter(context, labelList);
            adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
                @Override
                public void onItemChildClick(BaseQuickAdapter baseAdapter, View view, int position) {
                    // Tapping the row that is already selected does nothing; otherwise setNewData
                    // with the same list makes the adapter rebind every row, so convert() repaints
                    // the highlight from the new selectedIndex.
                    if (selectedIndex != position) {
                        selectedIndex = position;
                        adapter.setNewData(labelList);
                    }
                }
            });

            listView.setAdapter(adapter);

            // The left button closes the dialog without saving anything.
            layout.findViewById(R.id.leftButton).setOnClickListener(view -> dialog.dismiss());
            layout.findViewById(R.id.rightButton).setOnClickListener(view -> {

                dialog.dismiss();

                // If the selection is unchanged, nothing is saved, sent or toasted.
                if (selectedIndex != initialIndex) {
                    // The bounds check keeps selectedIndex valid for both arrays before either is
                    // indexed.
                    if (selectedIndex >= 0 && selectedIndex < playModeValues.length) {
                        CurrentVideoBean.getInstance().setImagePlayMode(playModeValues[selectedIndex]);
                        EventReporter.reportImagePlayModeSelected(labels[selectedIndex]);
                        ImagePlayModeIntent.send(playModeValues[selectedIndex]);
                    }

                    // Row 0 turns automatic changing off; any other row turns it on.
                    if (selectedIndex == 0) {
                        AutoChangeBroadcasts.sendDisableAutoChange();
                    } else {
                        AutoChangeBroadcasts.sendEnableAutoChange();
                    }

                    ToastUtil.showShort("设置成功");
                }
            });

            // The back key closes the dialog, but outside touches do not.
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setContentView(layout);
            return dialog;
        }

        public ImagePlayModeDialog createAndShow() {
            ImagePlayModeDialog dialog = create();
            dialog.show();

            return dialog;
        }
    }

    /**
     * Binds each label to a row; the highlight comes from the outer static selectedIndex, not from
     * state kept in the adapter.
     */
    private static class PlayModeAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

        public PlayModeAdapter(Context context, List<String> labels) {
            super(R.layout.wpplugin_image_play_mode_list_item, labels);
        }

        @Override
        protected void convert(BaseViewHolder helper, String item) {
            helper.setText(R.id.mode_tv, item);

            boolean isSelected = false;
            // The row's layout position is compared with selectedIndex, which the click handler
            // set from the clicked position.
            int index = helper.getLayoutPosition();
            if (selectedIndex == index) {
                helper.setTextColor(R.id.mode_tv, Color.parseColor("#43ce4d"));
                isSelected = true;
            } else {
                helper.setTextColor(R.id.mode_tv, Color.parseColor("#999DA7"));
            }
            helper.setVisible(R.id.selected_iv, isSelected);

            // Registering content_rl as a child click target is what routes row taps to the
            // OnItemChildClickListener set in create().
            helper.addOnClickListener(R.id.content_rl);
        }
    }
}
