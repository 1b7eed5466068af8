/*
 * Declares an activity type that adds nothing to BaseActivity.
 */
package com.obtavo.txdvenues;

public class WalkthroughActivity extends BaseActivity
{
}
