package com.calrilin.pdfconvertmodule.view;

import com.lantelix.commonlibrary.common.view.IBaseView;

public interface IConvertContract {
    public interface ISearchMainView extends IBaseView {
        void convertSucceed(com.calrilin.pdfconvertmodule.entity.SearchFileInfo info, String label);
    }
}
