/*
 * Shows search results in a RecyclerView. Each row shows the file name, the size formatted by
 * PDFUtil and the time, and every occurrence of the current keyword in the name is colored red.
 * The keyword is read only when a row is bound, so call setText before binding or refresh the rows
 * afterwards. Row taps are passed to the listener registered through setOnItemClickListener,
 * together with the row's position, so that listener must be set before any row can be clicked.
 */
package com.calrilin.pdfconvertmodule.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calrilin.pdfconvertmodule.R;
import com.calrilin.pdfconvertmodule.entity.SearchFileInfo;
import com.calrilin.pdfconvertmodule.util.PDFUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 搜索适配器
 */
public class EditSearchAdapter extends RecyclerView.Adapter<EditSearchAdapter.MyViewHolder> {

    private Context context;
    /**
     * The constructor replaces this empty list with the caller's list reference. Later changes the
     * caller makes to that list appear after the adapter is notified.
     */
    private List<SearchFileInfo> list = new ArrayList<>();
    /**
     * Current search keyword; null turns highlighting off and shows the plain name.
     */
    private String text;
    private onItemClickListener onItemClickListener;


    public EditSearchAdapter(Context context, List<SearchFileInfo> list) {
        this.context = context;
        this.list = list;
    }

    /**
     * Takes effect only on the next bind; rows already on screen keep their old highlighting until
     * they are rebound.
     */
    public void setText(String text) {
        this.text = text;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        return new MyViewHolder(LayoutInflater.from(context).inflate(R.layout.search_adapter_item, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder myViewHolder, final int position) {
        if (text != null) {
            // Color.rgb(0xff, 0x00, 0x00) is pure red, used for every matched span.
            SpannableString spannableString = matcherSearchText(Color.rgb(0xff, 0x00, 0x00), list.get(position).getFileName(), text);
            myViewHolder.mTvText.setText(spannableString);
        } else {
            myViewHolder.mTvText.setText(list.get(position).getFileName());
        }

        myViewHolder.tvSize.setText(PDFUtil.FormetFileSize(list.get(position).getFileSize()));
        myViewHolder.tvTime.setText(list.get(position).getTime());

        myViewHolder.mLlFile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is the value captured when this row was bound, not looked up again
                // at click time.
                onItemClickListener.onClick(v, position);
            }
        });

    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Caches the row's views once, so binding does not search the layout again.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {

        private TextView mTvText, tvSize, tvTime;
        private LinearLayout mLlFile;

        public MyViewHolder(View itemView) {
            super(itemView);
            mTvText = itemView.findViewById(R.id.tv_name);
            mLlFile = itemView.findViewById(R.id.ll_file);
            tvSize = itemView.findViewById(R.id.tv_size);
            tvTime = itemView.findViewById(R.id.tv_time);
        }
    }

    /**
     * 匹配搜索内容
     *
     * @param color    颜色
     * @param srcText  文字
     * @param matchStr 关键字
     */
    private SpannableString matcherSearchText(int color, String srcText, String matchStr) {
        SpannableString spannableString = new SpannableString(srcText);
        // Pattern.quote makes the keyword match literally, so "a.b" matches only the text "a.b"
        // and not "axb". Matching is case-sensitive because no flags are passed.
        Pattern pattern = Pattern.compile(Pattern.quote(matchStr));
        Matcher matcher = pattern.matcher(spannableString);
        // Each pass colors one non-overlapping match, so the keyword "aa" in "aaaa" colors ranges
        // 0–2 and 2–4.
        while (matcher.find()) {
            int start = matcher.start();
            int end = matcher.end();
            spannableString.setSpan(new ForegroundColorSpan(color), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannableString;
    }


    //点击回调
    public interface onItemClickListener {
        void onClick(View v, int position);
    }

    public void setOnItemClickListener(onItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }
}
