/*
 * get clears the value, dispatches through handle so a subclass can call setValue, then returns
 * it.
 */
package com.google.android.apps.cultural.content;

public abstract class AssetDataGetter<T> extends SimpleAssetDataHandler {
  private T value;

  public T get(AssetData assetData) {
    value = null;
    assetData.handle(this);
    return value;
  }

  protected void setValue(T value) {
    this.value = value;
  }
}
