/*
 * Adds only an Accessor constructor to its generated base class.
 */
package com.obtavo.model;

@Deprecated
public class ChoiceGroup extends com.obtavo.model.generated.ChoiceGroup {

   public ChoiceGroup(Accessor accessor) {
       super(accessor);
   }
}
