/*
 * A model wrapper, marked deprecated, that adds item-type checks on top of the generated
 * MenuDisplayItem. Each isX method compares getItemType() with one of five static type names,
 * ignoring case, so "Product" and "product" both match.
 */
package com.obtavo.model;

@Deprecated
public class MenuDisplayItem extends com.obtavo.model.generated.MenuDisplayItem {

    //Item type names
    @Deprecated
    static public String mItemType_SubHeader = "subHeader";
    @Deprecated
    static public String mItemType_TextField = "textField";
    @Deprecated
    static public String mItemType_Image = "image";
    @Deprecated
    static public String mItemType_Product = "product";
    @Deprecated
    static public String mItemType_Hyperlink = "hyperlink";

    @Deprecated
    public MenuDisplayItem(Accessor oAccessor)
    {
        super(oAccessor);
    }


    //Convenience methods
    @Deprecated
    public boolean isSubHeader()
    {
        // A null item type throws NullPointerException here and in the four checks below.
        return this.getItemType().equalsIgnoreCase(mItemType_SubHeader);
    }

    @Deprecated
    public boolean isTextField()
    {
        return this.getItemType().equalsIgnoreCase(mItemType_TextField);
    }

    @Deprecated
    public boolean isImage()
    {
        return this.getItemType().equalsIgnoreCase(mItemType_Image);
    }

    @Deprecated
    public boolean isProduct()
    {
        return this.getItemType().equalsIgnoreCase(mItemType_Product);
    }

    @Deprecated
    public boolean isHyperlink()
    {
        return this.getItemType().equalsIgnoreCase(mItemType_Hyperlink);
    }

}
