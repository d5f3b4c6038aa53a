/*
 * Defines the view callback that the search screen receives when a conversion succeeds.
 */
package com.calrilin.pdfconvertmodule.view;

import com.calrilin.pdfconvertmodule.entity.SearchFileInfo;
import com.lantelix.commonlibrary.common.view.IBaseView;

public interface IConvertContract {
    public interface ISearchMainView extends IBaseView {
        void convertSucceed(SearchFileInfo info, String label);
    }
}
