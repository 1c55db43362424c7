/*
 * Builds a white, vertically stacked dialog entirely in code: a blue title bar, a thin rule, a
 * ListView of the given strings, another rule and a fixed 取消 row. Builder collects the context,
 * items, title and two listeners, and create() assembles the views and wires the clicks. A tapped
 * row reports its position to OnItemPickListener and the cancel row calls OnFinishListener; both
 * then dismiss the dialog. Because the dialog is not cancelable, those two rows are the ways shown
 * here to close it.
 */
package app.webview.bridge;

import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

/**
 * @description: 一个动态列表对话框
 * <p>
 */
public class ListDialog extends Dialog {

    /**
     * 列表构造器
     */
    public static class Builder {
        public Context context;

        public List<String> items;

        public String title;

        public OnItemPickListener itemListener;

        public OnFinishListener finishListener;


        public Builder(Context context) {
            this.context = context;
        }

        /**
         * Converts dp to whole pixels by adding 0.5 before truncating, which rounds to nearest:
         * 40dp at density 2.75 gives 110.5, which becomes 110, and 35dp at density 1.5 gives 53.0,
         * which becomes 53.
         */
        public final int dpToPx(float dp) {
            float density = this.context.getResources().getDisplayMetrics().density;
            return (int) (dp * density + 0.5f);
        }

        /**
         * 构造对话框
         *
         * @return ListDialog
         */
        public ListDialog create() {

            LinearLayout layout = new LinearLayout(this.context);
            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layout.setLayoutParams(lp);
            layout.setOrientation(LinearLayout.VERTICAL);
            layout.setBackgroundColor(0xFFFFFFFF);

            TextView topText = new TextView(this.context);
            LinearLayout.LayoutParams paramTop = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, this.dpToPx(40.0f));
            topText.setLayoutParams(paramTop);
            topText.setGravity(Gravity.CENTER);
            topText.setTextColor(0xFFFFFFFF);
            topText.setBackgroundColor(0xFF0094FF);
            // The title is read once here, so changing the field afterwards does not affect a
            // dialog that is already built.
            topText.setText(this.title);
            // 将文本控件添加到布局中
            layout.addView(topText);

            View topLine = new View(this.context);
            LinearLayout.LayoutParams topLineParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1);
            topLine.setLayoutParams(topLineParam);
            topLine.setBackgroundColor(0xFF666666);
            layout.addView(topLine);

            // 构造功能列表
            ListView listView = new ListView(this.context);
            LinearLayout.LayoutParams listParam = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            listView.setLayoutParams(listParam);
            // The adapter keeps the same list reference rather than a copy, and a null list gives
            // an empty ListView through getCount.
            ItemAdapter adapter = new ItemAdapter(this.items);
            listView.setAdapter(adapter);
            layout.addView(listView);

            View bottomLine = new View(this.context);
            LinearLayout.LayoutParams bottomLineParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1);
            bottomLine.setLayoutParams(bottomLineParam);
            bottomLine.setBackgroundColor(0xFF666666);
            layout.addView(bottomLine);

            TextView bottomText = new TextView(this.context);
            LinearLayout.LayoutParams paramBottom = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, this.dpToPx(40.0f));
            bottomText.setLayoutParams(paramBottom);
            bottomText.setText("取消");
            bottomText.setGravity(Gravity.CENTER);
            // 将文本控件添加到布局中
            layout.addView(bottomText);


            // 构造对话框
            final ListDialog dialog = new ListDialog(this.context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(layout);
            // With cancel disabled, back presses and outside taps do not close the dialog, so here
            // it closes through the two click handlers below.
            dialog.setCancelable(false);
            Window window = dialog.getWindow();
            if (window != null) {
                WindowManager.LayoutParams lps = window.getAttributes();
                DisplayMetrics dm = this.context.getResources().getDisplayMetrics();
                // The integer division happens first: a 1080-pixel-wide screen gives 1080 / 7 =
                // 154, times 5 = 770 pixels, slightly under five sevenths.
                lps.width = dm.widthPixels / 7 * 5;
                window.setAttributes(lps);
            }

            // 设置列表事件
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // itemListener is the Builder field read at click time, so a listener assigned
                    // after create() still receives picks; the pick is reported before the dialog
                    // is dismissed.
                    if (itemListener != null) {
                        itemListener.onItemPick(position);
                    }
                    dialog.dismiss();
                }
            });

            bottomText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // This follows the same pattern as the row click: finishListener is read when
                    // the cancel row is tapped, and the dialog is dismissed whether or not a
                    // listener is set.
                    if (finishListener != null) {
                        finishListener.onFinish();
                    }
                    dialog.dismiss();
                }
            });

            return dialog;
        }

        // 定义内部类
        public class ViewHolder {
            /**
             * Holds the row's TextView and is stored as the view's tag, so a recycled row can be
             * relabelled without rebuilding it.
             */
            public TextView label;
        }

        // 定义数据适配器
        public class ItemAdapter extends BaseAdapter {
            public List<String> items = null;

            public ItemAdapter(List<String> items) {
                this.items = items;
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                ViewHolder item;

                // ListView passes back a previously returned row as convertView when it can reuse
                // one, and the tag is read only in that case, so every row created here must get
                // its tag.
                if (convertView == null) {
                    item = new ViewHolder();
                    TextView textView = new TextView(context);
                    AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, dpToPx(35.0f));
                    textView.setLayoutParams(lp);
                    textView.setGravity(Gravity.CENTER);
                    item.label = textView;
                    convertView = textView;
                    convertView.setTag(item);
                } else {
                    // 将原有对象从视图对象中取出
                    item = (ViewHolder) convertView.getTag();
                }

                item.label.setText(this.items.get(position));

                return convertView;
            }

            @Override
            public int getCount() {
                // A null list counts as zero rows, so ListView requests no rows from getView or
                // getItem.
                if (this.items == null) {
                    return 0;
                }
                return this.items.size();
            }

            @Override
            public Object getItem(int position) {
                return this.items.get(position);
            }
        }
    }

    /**
     * 完成事件监听
     */
    public interface OnFinishListener {
        /**
         * 完成时回调
         */
        void onFinish();
    }

    /**
     * 项目选择接口
     */
    public interface OnItemPickListener {
        /**
         * 选中项目回调
         *
         * @param index 选中的列表索引
         */
        void onItemPick(int index);
    }

    /**
     * 对话框构造方法
     *
     * @param context 上下文
     */
    public ListDialog(Context context) {
        super(context);
    }
}
