/*
 * Fills a PostInfoHolder's view fields with views found by id under a source view, and sends
 * clicks on eleven views to its onActionClick. The constructor looks up every view and attaches
 * all listeners in one pass. It also builds three grouped lists, so one view can be reachable both
 * as its own field and as a list entry. unbind reverses all of it: it clears the holder's fields,
 * then detaches each listener through the view kept for it. The constructor must run once before
 * unbind, and unbind may run only once.
 */
package com.telnorex.kanshu.ui.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.telnorex.kanshu.R;
import com.telnorex.kanshu.ui.widget.IconFontTextView;

import de.hdodenhof.circleimageview.CircleImageView;

public class PostInfoHolder_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and nulled first thing in unbind; a null here is what makes a second
   * unbind throw.
   */
  private PostInfoHolder target;

  /**
   * Each view... field keeps one clicked view, one per clickable id, so unbind can remove the
   * listener the constructor set on it.
   */
  private View view7f080091;

  private View view7f08022e;

  private View view7f080102;

  private View view7f080043;

  private View view7f080044;

  private View view7f080045;

  private View view7f080046;

  private View view7f080047;

  private View view7f080048;

  private View view7f080101;

  private View view7f08019e;

  /**
   * Every id looked up must exist under source with the expected type; a missing or mismatched
   * view makes the Utils lookup throw, and binding fails partway.
   */
  public PostInfoHolder_ViewBinding(final PostInfoHolder target, View source) {
    this.target = target;

    View view;
    target.contentLayout = Utils.findRequiredViewAsType(source, R.id.contentLayout, "field 'contentLayout'", LinearLayout.class);
    target.contentText = Utils.findRequiredViewAsType(source, R.id.contentText, "field 'contentText'", TextView.class);
    // Avatar, poster and dingico are both holder fields and click targets. Each is found once,
    // cast for the field, and kept for unbind.
    view = Utils.findRequiredView(source, R.id.avatar, "field 'avatar' and method 'onActionClick'");
    target.avatar = Utils.castView(view, R.id.avatar, "field 'avatar'", CircleImageView.class);
    view7f080091 = view;
    // DebouncingOnClickListener filters rapid repeated clicks before doClick forwards the clicked
    // view, so onActionClick must tell the views apart by the view it gets.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onActionClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.poster, "field 'poster' and method 'onActionClick'");
    target.poster = Utils.castView(view, R.id.poster, "field 'poster'", TextView.class);
    view7f08022e = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onActionClick(p0);
      }
    });
    target.level = Utils.findRequiredViewAsType(source, R.id.level, "field 'level'", ImageView.class);
    target.userTypeIcon = Utils.findRequiredViewAsType(source, R.id.userTypeIcon, "field 'userTypeIcon'", IconFontTextView.class);
    view = Utils.findRequiredView(source, R.id.dingico, "field 'dingico' and method 'onActionClick'");
    target.dingico = Utils.castView(view, R.id.dingico, "field 'dingico'", IconFontTextView.class);
    view7f080102 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onActionClick(p0);
      }
    });
    // action0 through action5 have no field of their own; the holder reaches them through
    // actionList, built below.
    view = Utils.findRequiredView(source, R.id.action0, "method 'onActionClick'");
    view7f080043 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onActionClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.action1, "method 'onActionClick'");
    view7f080044 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onActionClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.action2, "method 'onActionClick'");
    view7f080045 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onActionClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.action3, "method 'onActionClick'");
    view7f080046 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onActionClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.action4, "method 'onActionClick'");
    view7f080047 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onActionClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.action5, "method 'onActionClick'");
    view7f080048 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onActionClick(p0);
      }
    });
    // ding and jubao are click targets here and also entries of textViewList below.
    view = Utils.findRequiredView(source, R.id.ding, "method 'onActionClick'");
    view7f080101 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onActionClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.jubao, "method 'onActionClick'");
    view7f08019e = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onActionClick(p0);
      }
    });
    // Required lookups throw rather than return null, so the list always holds six views in this
    // order: poster, platform, visit, date, ding, jubao. Poster is index 0 and is the same view as
    // the poster field.
    target.textViewList = Utils.listFilteringNull(Utils.findRequiredViewAsType(source, R.id.poster, "field 'textViewList'", TextView.class), Utils.findRequiredViewAsType(source, R.id.platform, "field 'textViewList'", TextView.class), Utils.findRequiredViewAsType(source, R.id.visit, "field 'textViewList'", TextView.class), Utils.findRequiredViewAsType(source, R.id.date, "field 'textViewList'", TextView.class), Utils.findRequiredViewAsType(source, R.id.ding, "field 'textViewList'", TextView.class), Utils.findRequiredViewAsType(source, R.id.jubao, "field 'textViewList'", TextView.class));
    // Index n of actionList is the view with id actionn, for n from 0 to 5, and each of them also
    // has a click listener above.
    target.actionList = Utils.listFilteringNull(Utils.findRequiredViewAsType(source, R.id.action0, "field 'actionList'", TextView.class), Utils.findRequiredViewAsType(source, R.id.action1, "field 'actionList'", TextView.class), Utils.findRequiredViewAsType(source, R.id.action2, "field 'actionList'", TextView.class), Utils.findRequiredViewAsType(source, R.id.action3, "field 'actionList'", TextView.class), Utils.findRequiredViewAsType(source, R.id.action4, "field 'actionList'", TextView.class), Utils.findRequiredViewAsType(source, R.id.action5, "field 'actionList'", TextView.class));
    // Three views in the order statusJIng, statusDing, statusYin; none of them gets a listener.
    target.statusList = Utils.listFilteringNull(Utils.findRequiredViewAsType(source, R.id.statusJIng, "field 'statusList'", TextView.class), Utils.findRequiredViewAsType(source, R.id.statusDing, "field 'statusList'", TextView.class), Utils.findRequiredViewAsType(source, R.id.statusYin, "field 'statusList'", TextView.class));
  }

  @Override
  public void unbind() {
    PostInfoHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.contentLayout = null;
    target.contentText = null;
    target.avatar = null;
    target.poster = null;
    target.level = null;
    target.userTypeIcon = null;
    target.dingico = null;
    target.textViewList = null;
    target.actionList = null;
    target.statusList = null;

    // Removing each listener drops the anonymous class that refers to the holder, so a view that
    // outlives the holder no longer points to it.
    view7f080091.setOnClickListener(null);
    view7f080091 = null;
    view7f08022e.setOnClickListener(null);
    view7f08022e = null;
    view7f080102.setOnClickListener(null);
    view7f080102 = null;
    view7f080043.setOnClickListener(null);
    view7f080043 = null;
    view7f080044.setOnClickListener(null);
    view7f080044 = null;
    view7f080045.setOnClickListener(null);
    view7f080045 = null;
    view7f080046.setOnClickListener(null);
    view7f080046 = null;
    view7f080047.setOnClickListener(null);
    view7f080047 = null;
    view7f080048.setOnClickListener(null);
    view7f080048 = null;
    view7f080101.setOnClickListener(null);
    view7f080101 = null;
    view7f08019e.setOnClickListener(null);
    view7f08019e = null;
  }
}
