/*
 * Binds search results to rows of the search_adapter_item layout through BaseQuickAdapter. For
 * each item, convert shows or hides a status label, fills in the name, the formatted size and the
 * time, and picks a file-type icon from the name's extension.
 */
package com.calrilin.pdfconvertmodule.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.calrilin.pdfconvertmodule.R;
import com.calrilin.pdfconvertmodule.entity.SearchFileInfo;
import com.calrilin.pdfconvertmodule.util.PDFUtil;

import java.util.List;

public class SearchAdapter extends BaseQuickAdapter<SearchFileInfo, BaseViewHolder> {
    public SearchAdapter(@Nullable List<SearchFileInfo> data) {
        super(R.layout.search_adapter_item, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, SearchFileInfo item) {
        // A null item returns early, so the recycled row keeps whatever it showed before.
        if (item == null) return;

        // Only status 1 shows the label; every other value hides it.
        if (item.getStatus() == 1) {
            helper.setVisible(R.id.tv_tran_status, true);
            helper.setText(R.id.tv_tran_status, R.string.text_tran_status);
        } else {
            // Hiding the label explicitly matters because rows are reused, and a label left from
            // an earlier item with status 1 would otherwise stay visible.
            helper.setVisible(R.id.tv_tran_status, false);
        }
        helper.setText(R.id.tv_name, item.getFileName());
        helper.setText(R.id.tv_size, PDFUtil.FormetFileSize(item.getFileSize()));
        helper.setText(R.id.tv_time, item.getTime());

        // Suffix checks are case-sensitive, so "A.PDF" matches no branch, and no icon is set when
        // nothing matches. ".docx" needs its own check because "report.docx" fails
        // endsWith(".doc").
        if (item.getFileName().endsWith(".pdf")) {
            helper.setImageResource(R.id.iv_icon, R.drawable.icon_home_pdf);
        } else if (item.getFileName().endsWith(".doc") || item.getFileName().endsWith(".docx")) {
            helper.setImageResource(R.id.iv_icon, R.drawable.icon_home_word);
        } else if (item.getFileName().endsWith(".ppt") || item.getFileName().endsWith(".pptx")) {
            helper.setImageResource(R.id.iv_icon, R.drawable.icon_home_ppt);
        } else if (item.getFileName().endsWith(".xls") || item.getFileName().endsWith(".xlsx")) {
            helper.setImageResource(R.id.iv_icon, R.drawable.icon_home_excel);
        } else if (item.getFileName().endsWith(".jpg") || item.getFileName().endsWith(".jpeg") || item.getFileName().endsWith(".png")) {
            helper.setImageResource(R.id.iv_icon, R.drawable.icon_home_photo);
        } else if (item.getFileName().endsWith(".zip")) {
            // ZIP files get the HTML icon.
            helper.setImageResource(R.id.iv_icon, R.drawable.icon_home_html);
        } else if (item.getFileName().endsWith(".txt")) {
            helper.setImageResource(R.id.iv_icon, R.drawable.icon_home_txt);
        }

    }
}
