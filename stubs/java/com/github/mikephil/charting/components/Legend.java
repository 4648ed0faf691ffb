// Stand-in for MPAndroidChart 2.x (com.github.mikephil.charting), which no registry serves: the legend
// (one colour swatch and label per data set).
package com.github.mikephil.charting.components;

public class Legend extends ComponentBase {
}
