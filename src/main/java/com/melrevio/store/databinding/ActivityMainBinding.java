/*
 * Finds every view of activity_main in one bind call so later code can use non-null fields.
 * inflate builds the layout and hands the root to bind. bind walks the ids in a fixed order,
 * throws at the first one it cannot find and then builds the holder. The drawer's own views are
 * reached through the nested binding, not through fields on this class.
 */
package com.melrevio.store.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melrevio.store.R;
import com.google.android.material.bottomnavigation.BottomNavigationView;

/**
 * Binds activity_main. The root DrawerLayout is also the drawerLayout field, and the included
 * drawer is bound as a DrawerContentBinding.
 */
public final class ActivityMainBinding implements ViewBinding {
  @NonNull
  private final DrawerLayout rootView;

  @NonNull
  public final BottomNavigationView bottomNavigation;

  /**
   * A nested binding, not a view; its own fields are filled by DrawerContentBinding.bind on the
   * included layout.
   */
  @NonNull
  public final DrawerContentBinding drawerContent;

  /**
   * The same object as rootView, exposed publicly under a layout-specific name.
   */
  @NonNull
  public final DrawerLayout drawerLayout;

  @NonNull
  public final ImageView menuButton;

  /**
   * Each status row is a LinearLayout paired with a dot typed only as View, so a dot offers just
   * View methods without a cast.
   */
  @NonNull
  public final LinearLayout statusPos;

  @NonNull
  public final View statusPosDot;

  @NonNull
  public final LinearLayout statusPrinter;

  @NonNull
  public final View statusPrinterDot;

  @NonNull
  public final LinearLayout statusRobot;

  @NonNull
  public final View statusRobotDot;

  @NonNull
  public final LinearLayout statusStore;

  @NonNull
  public final View statusStoreDot;

  /**
   * Takes the root twice, as rootView and as drawerLayout, and stores every reference without
   * checks; bind has already verified them.
   */
  private ActivityMainBinding(@NonNull DrawerLayout rootView,
      @NonNull BottomNavigationView bottomNavigation, @NonNull DrawerContentBinding drawerContent,
      @NonNull DrawerLayout drawerLayout, @NonNull ImageView menuButton,
      @NonNull LinearLayout statusPos, @NonNull View statusPosDot,
      @NonNull LinearLayout statusPrinter, @NonNull View statusPrinterDot,
      @NonNull LinearLayout statusRobot, @NonNull View statusRobotDot,
      @NonNull LinearLayout statusStore, @NonNull View statusStoreDot) {
    this.rootView = rootView;
    this.bottomNavigation = bottomNavigation;
    this.drawerContent = drawerContent;
    this.drawerLayout = drawerLayout;
    this.menuButton = menuButton;
    this.statusPos = statusPos;
    this.statusPosDot = statusPosDot;
    this.statusPrinter = statusPrinter;
    this.statusPrinterDot = statusPrinterDot;
    this.statusRobot = statusRobot;
    this.statusRobotDot = statusRobotDot;
    this.statusStore = statusStore;
    this.statusStoreDot = statusStoreDot;
  }

  /**
   * Declared as DrawerLayout rather than View, so callers get drawer methods without casting.
   */
  @Override
  @NonNull
  public DrawerLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params; the root is attached by hand below, which needs a
    // non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMainBinding bind(@NonNull View rootView) {
    int id;
    // A labelled block used as a single exit: any failed lookup breaks to the error path with id
    // still set to the view being searched.
    missingId: {
      id = R.id.bottomNavigation;
      BottomNavigationView bottomNavigation = ViewBindings.findChildViewById(rootView, id);
      if (bottomNavigation == null) {
        break missingId;
      }

      id = R.id.drawerContent;
      // The included drawer is first found as a plain View, so its absence is reported here by its
      // id. Only after that is it handed to DrawerContentBinding.bind.
      View drawerContent = ViewBindings.findChildViewById(rootView, id);
      if (drawerContent == null) {
        break missingId;
      }
      DrawerContentBinding binding_drawerContent = DrawerContentBinding.bind(drawerContent);

      // No lookup for drawerLayout: the root is cast directly, so a root that is not a
      // DrawerLayout throws ClassCastException before the remaining ids are checked.
      DrawerLayout drawerLayout = (DrawerLayout) rootView;

      id = R.id.menuButton;
      ImageView menuButton = ViewBindings.findChildViewById(rootView, id);
      if (menuButton == null) {
        break missingId;
      }

      // Status rows and their dots are checked row then dot, in the order Pos, Printer, Robot,
      // Store. If statusRobot and statusStoreDot are both missing, the message names statusRobot.
      id = R.id.statusPos;
      LinearLayout statusPos = ViewBindings.findChildViewById(rootView, id);
      if (statusPos == null) {
        break missingId;
      }

      id = R.id.statusPosDot;
      View statusPosDot = ViewBindings.findChildViewById(rootView, id);
      if (statusPosDot == null) {
        break missingId;
      }

      id = R.id.statusPrinter;
      LinearLayout statusPrinter = ViewBindings.findChildViewById(rootView, id);
      if (statusPrinter == null) {
        break missingId;
      }

      id = R.id.statusPrinterDot;
      View statusPrinterDot = ViewBindings.findChildViewById(rootView, id);
      if (statusPrinterDot == null) {
        break missingId;
      }

      id = R.id.statusRobot;
      LinearLayout statusRobot = ViewBindings.findChildViewById(rootView, id);
      if (statusRobot == null) {
        break missingId;
      }

      id = R.id.statusRobotDot;
      View statusRobotDot = ViewBindings.findChildViewById(rootView, id);
      if (statusRobotDot == null) {
        break missingId;
      }

      id = R.id.statusStore;
      LinearLayout statusStore = ViewBindings.findChildViewById(rootView, id);
      if (statusStore == null) {
        break missingId;
      }

      id = R.id.statusStoreDot;
      View statusStoreDot = ViewBindings.findChildViewById(rootView, id);
      if (statusStoreDot == null) {
        break missingId;
      }

      // This cast repeats the one above, so the rootView and drawerLayout fields always hold the
      // same object.
      return new ActivityMainBinding((DrawerLayout) rootView, bottomNavigation,
          binding_drawerContent, drawerLayout, menuButton, statusPos, statusPosDot, statusPrinter,
          statusPrinterDot, statusRobot, statusRobotDot, statusStore, statusStoreDot);
    }
    // getResourceName turns the int id into a name such as com.melrevio.store:id/menuButton, so
    // the NullPointerException says which view the layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
