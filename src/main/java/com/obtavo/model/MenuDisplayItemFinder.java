/*
 * Builds one MenuDisplayGroupItem from an item's JSON without saving it; createFromJSON in the
 * group finder stores the batch. Fields shared by all items are set first. Type checks on the new
 * item then pick one of five branches, and each branch reads its own sub-object. An unknown
 * itemType keeps only the shared fields.
 */
package com.obtavo.model;

import android.util.Log;

import com.ixvonor.data.MenuDisplayGroupItem;

import org.json.JSONException;
import org.json.JSONObject;

@Deprecated
public class MenuDisplayItemFinder extends com.obtavo.model.generated.MenuDisplayItemFinder {

    public MenuDisplayItemFinder(Accessor oAccessor)
    {
        super(oAccessor);
    }



    public MenuDisplayGroupItem createFromJSON(JSONObject menuDisplayGroupItemJSONObject, com.ixvonor.data.MenuDisplayGroup menuDisplayGroup, long salesAreaId, long menuId) throws JSONException {
        JSONObject oJSONParam = menuDisplayGroupItemJSONObject;

        long itemId = oJSONParam.getLong("itemId");
        // Example: menuId 12 and itemId 77 give "12/77"; the sales area is not part of this id.
        String menuDisplayItemId = String.format("%s/%s", menuId, itemId);
        MenuDisplayGroupItem mdi = new MenuDisplayGroupItem();
        mdi.setId(menuDisplayItemId);
        mdi.setMenuDisplayGroupUid(menuDisplayGroup.getId());
        mdi.setMenuId(menuId);
        mdi.setItemId(itemId);
        mdi.setSortOrder(oJSONParam.optInt("sortOrder", 0));
        // Must be set before the type checks below, which read it.
        mdi.setItemType(oJSONParam.getString("itemType"));

        if (mdi.isSubHeader()) {
            JSONObject oJSONsubHeading = oJSONParam.getJSONObject("subHeader");
            mdi.setText(oJSONsubHeading.getString("text"));
        }
        else if (mdi.isTextField()) {
            JSONObject oJSONtextField = oJSONParam.getJSONObject("textField");
            mdi.setText(oJSONtextField.getString("text"));

        }
        else if (mdi.isImage()) {
            JSONObject oJSONimage = oJSONParam.getJSONObject("image");
            mdi.setImageURL(oJSONimage.getString("imageURL"));

            // A non-empty url is only logged and is not stored; a missing "url" key throws
            // JSONException.
            if (!oJSONimage.getString("url").equalsIgnoreCase(""))
                Log.e("TXD/API", " MenuDisplayItem: url provided... " + oJSONimage.getString("url"));

            JSONObject oJSONdimensions = oJSONimage.getJSONObject("dimensions");

            // Only an Integer value is stored; a string such as "200" or a fractional number is
            // skipped, and the dimension stays unset.
            if (oJSONdimensions.get("height") instanceof Integer) {
                mdi.setImageHeight(oJSONdimensions.getInt("height"));
            }

            if (oJSONdimensions.get("width") instanceof Integer) {
                mdi.setImageWidth(oJSONdimensions.optInt("width", 0));
            }

        }
        else if (mdi.isProduct()) {

            JSONObject product = oJSONParam.getJSONObject("product");

            // Example: productId 501 and displayRecordId 9 give "501/9".
            String displayRecordUid = String.format("%s/%s", product.getLong("productId"), product.getLong("displayRecordId"));
            mdi.setDisplayRecordUId(displayRecordUid);

            int defaultPortion = -1; //-1 when no default portion is given
            if (product.has("defaultPortionId")) {
                defaultPortion = product.getInt("defaultPortionId");
            }
            mdi.setDefaultPortionId(defaultPortion);

        }
        else if (mdi.isHyperlink()) {
            // Both the "hyperlink" and "uiSpecificData" objects are required; either one missing
            // throws JSONException.
            JSONObject jsonHyperlinkUIData = oJSONParam.getJSONObject("hyperlink");
            JSONObject jsonHyperlinkData = oJSONParam.getJSONObject("uiSpecificData");

            if (jsonHyperlinkUIData.has("text")) {
                String text = jsonHyperlinkUIData.getString("text");
                mdi.setText(text);
            }

            //This is sometimes an array, so test for instance
            if (jsonHyperlinkUIData.has("image")) {
                // The image is used only when it is an object that has "dimensions"; imageURL is
                // then required.
                if (jsonHyperlinkUIData.get("image") instanceof JSONObject) {
                    JSONObject jsonImage = jsonHyperlinkUIData.getJSONObject("image");
                    if (jsonImage.has("dimensions")) {
                        String imageURL = jsonImage.getString("imageURL");
                        mdi.setImageURL(imageURL);

                        JSONObject jsonImageDimensions = jsonImage.getJSONObject("dimensions");
                        if (jsonImageDimensions.get("height") instanceof Integer) {
                            mdi.setImageHeight(jsonImageDimensions.optInt("height", 0));
                        }
                        if (jsonImageDimensions.get("width") instanceof Integer) {
                            mdi.setImageWidth(jsonImageDimensions.optInt("width", 0));
                        }

                    }
                }

            }

            //Eval hyperlink data
            String hyperlinkType;
            // These defaults of 0 are never written to the item; a link field is set only when its
            // value is present.
            long linkMenu = 0;
            long linkGroup = 0;
            long linkItem = 0;
            if (jsonHyperlinkData.has("hyperlinkType")) {
                hyperlinkType = jsonHyperlinkData.getString("hyperlinkType");
                mdi.setLinkType(hyperlinkType);
            } else {
                // Without a hyperlinkType the item keeps no link type, but parsing continues.
                Log.e("TXD/API", "menuHyperlinkType is not present");
            }


            // A value is stored only when present and not an empty string; getLong turns "15" into
            // 15 and throws JSONException on a non-numeric string. The group and item values below
            // follow the same rule.
            if (jsonHyperlinkData.has("hyperlinkMenuValue") && !(jsonHyperlinkData.getString("hyperlinkMenuValue").equalsIgnoreCase(""))) {
                linkMenu = jsonHyperlinkData.getLong("hyperlinkMenuValue");
                mdi.setLinkMenu(linkMenu);
            }
            if (jsonHyperlinkData.has("hyperlinkGroupValue") && !(jsonHyperlinkData.getString("hyperlinkGroupValue").equalsIgnoreCase(""))) {
                linkGroup = jsonHyperlinkData.getLong("hyperlinkGroupValue");
                mdi.setLinkGroup(linkGroup);
            }
            if (jsonHyperlinkData.has("hyperlinkItemValue") && !(jsonHyperlinkData.getString("hyperlinkItemValue").equalsIgnoreCase(""))) {
                linkItem = jsonHyperlinkData.getLong("hyperlinkItemValue");
                mdi.setLinkItem(linkItem);
            }


        }

        return mdi;

    }
}
