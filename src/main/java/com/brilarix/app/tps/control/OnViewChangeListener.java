package com.brilarix.app.tps.control;

/**
 * Called with the index of the view that just became current.
 */
public interface OnViewChangeListener
{
   /**
    * view改变时为视图设置元素的标示
    * @param currentViewIndex 当前视图
    */
  abstract void onViewChange(int currentViewIndex);
}
