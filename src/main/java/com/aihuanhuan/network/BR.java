package com.aihuanhuan.network;

/**
 * Ids of the bindable variables and properties (generated per app by the data binding compiler):
 * one id per name, used by setVariable and notifyPropertyChanged.
 */
public class BR {
    public static final int _all = 0;

    public static final int listener = 1;

    public static final int expanded = 2;

    public static final int markerData = 3;

    public static final int obcBtnTextIsBold = 4;

    public static final int user = 5;

    public static final int loading = 6;

    public static final int messageData = 7;

    public static final int mapPresenter = 9;

    public static final int visible = 10;

    public static final int marker = 11;

    public static final int obcTitleStrId = 12;

    public static final int contract = 13;

    public static final int obcBtnBackgroundColorId = 14;

    public static final int messageViewModel = 15;

    public static final int obcBtnTextColor = 16;

    public static final int hasUndoBtn = 17;

    public static final int state = 18;

    public static final int viewModel = 19;

    public static final int name = 20;

    public static final int obcBtnStrId = 21;

    public static final int obcBtnHasDrawableEnd = 22;

    public static final int mapViewModel = 23;

    public static final int resource = 24;
}
