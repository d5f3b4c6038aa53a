package com.calrilin.pdfconvertmodule.view;

import com.lantelix.commonlibrary.common.view.IBaseView;

public interface IConvertContract {
    public interface ISearchMainView extends IBaseView {
    }
}
