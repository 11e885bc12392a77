/*
 * Declares an empty class in the fragment package with no fields or methods.
 */
package com.caltatia.view.fragment;

public class BBSGroupMineChildCreateFragment {

}
