/*
 * Exposes a ViewGroup's children's alpha as an animatable Property: set stores the value in a view
 * tag and applies it to each direct child, and get reads that tag back.
 */
package app.ui;

import android.util.Property;
import android.view.ViewGroup;

public class ChildrenAlphaProperty extends Property<ViewGroup, Float> {
  public static final Property<ViewGroup, Float> childrenAlpha =
      new ChildrenAlphaProperty("childrenAlpha");

  private ChildrenAlphaProperty(String name) {
    super(Float.class, name);
  }

  @Override
  public Float get(ViewGroup object) {
    Float childrenAlpha = (Float) object.getTag(com.google.android.material.R.id.mtrl_internal_children_alpha_tag);
    // Returns 1 when no value has been stored yet.
    return childrenAlpha != null ? childrenAlpha : 1f;
  }

  @Override
  public void set(ViewGroup object, Float value) {
    final float alpha = value;
    object.setTag(com.google.android.material.R.id.mtrl_internal_children_alpha_tag, alpha);
    final int childCount = object.getChildCount();
    for (int i = 0; i < childCount; i++) {
      object.getChildAt(i).setAlpha(alpha);
    }
  }
}
