/*
 * Banner model whose equality rests only on the image URL, so banners with equal URLs compare
 * equal whatever else differs.
 */
package com.obtavo.model;

@Deprecated
public class HomePageBanner extends com.obtavo.model.generated.HomePageBanner {

    public HomePageBanner(Accessor a){super (a);}

    /**
     * Returns false for null or any non-HomePageBanner argument; otherwise compares URLs with
     * String.equals.
     */
    public boolean equals(Object o) {
        if(o instanceof HomePageBanner) {
            if(((HomePageBanner) o).getImageUrl().equals(this.getImageUrl())) {
                return true;
            }
            else
                return false;
        } else
            return false;
    }
}
