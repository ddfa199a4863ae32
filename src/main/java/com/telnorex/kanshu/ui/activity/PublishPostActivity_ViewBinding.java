/*
 * Fills a PublishPostActivity's annotated view fields from a root view and sends clicks on
 * publishBtn and categoryWrap to its onClick. unbind clears the fields, then detaches both
 * listeners through the views kept for them. A second unbind throws, because target is nulled on
 * the first call.
 */
package com.telnorex.kanshu.ui.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.telnorex.kanshu.R;
import com.google.android.material.button.MaterialButton;

public class PublishPostActivity_ViewBinding implements Unbinder {
  private PublishPostActivity target;

  private View view7f080236;

  private View view7f0800b8;

  /**
   * Uses the window's decor view as the root, so every id must be in the activity's own layout.
   */
  public PublishPostActivity_ViewBinding(PublishPostActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public PublishPostActivity_ViewBinding(final PublishPostActivity target, View source) {
    this.target = target;

    View view;
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.titleEditText = Utils.findRequiredViewAsType(source, R.id.titleEditText, "field 'titleEditText'", EditText.class);
    target.contentEditText = Utils.findRequiredViewAsType(source, R.id.contentEditText, "field 'contentEditText'", EditText.class);
    target.categoryTextView = Utils.findRequiredViewAsType(source, R.id.categoryTextView, "field 'categoryTextView'", TextView.class);
    // publishBtn is both a field and a click target, so it is found once, cast, and kept for
    // unbind.
    view = Utils.findRequiredView(source, R.id.publishBtn, "field 'publishBtn' and method 'onClick'");
    target.publishBtn = Utils.castView(view, R.id.publishBtn, "field 'publishBtn'", MaterialButton.class);
    view7f080236 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // publishBtn2 is a field only and gets no listener; the activity toggles its visibility
    // itself.
    target.publishBtn2 = Utils.findRequiredViewAsType(source, R.id.publishBtn2, "field 'publishBtn2'", MaterialButton.class);
    // categoryWrap has no field; it is kept only so unbind can remove its listener.
    view = Utils.findRequiredView(source, R.id.categoryWrap, "method 'onClick'");
    view7f0800b8 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    // Taken into a local first, because this.target is nulled before the fields are cleared.
    PublishPostActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.titleEditText = null;
    target.contentEditText = null;
    target.categoryTextView = null;
    target.publishBtn = null;
    target.publishBtn2 = null;

    view7f080236.setOnClickListener(null);
    view7f080236 = null;
    view7f0800b8.setOnClickListener(null);
    view7f0800b8 = null;
  }
}
