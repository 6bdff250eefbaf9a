/*
 * Resolves the theme saved in shared preferences into color resource ids and uses them to paint
 * views. Every getter reads the stored enum ordinal again on each call and switches on it, with a
 * fallback resource for themes it does not list. The view helpers turn those ids into colors
 * through the application context's Resources. They then build GradientDrawable, StateListDrawable
 * or LayerDrawable backgrounds, or apply SRC_IN color filters. The class keeps no state, so a
 * theme change only reaches views when a helper runs again.
 */
package com.melvovo.app.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvovo.app.R;
import com.melvovo.app.global.Constant;

import app.core.AppContextHolder;

/**
 * Holds only static methods and no fields, so views painted earlier are not repainted when the
 * stored theme changes.
 */
public class ThemeColorUtils {

    /**
     * This is the only method that returns the theme enum itself. The color getters below repeat
     * the same preference lookup inline instead of calling it, so the storage key or default must
     * be kept in step in every one of them.
     */
    public static Utils.XzbbThemes getCurrentTheme() {
        // AppContextHolder.getContext() must already return a context here; the preference file is
        // opened on every call rather than cached.
        SharedPreferences pref = AppContextHolder.getContext().getSharedPreferences(Constant.PREFS_NAME, Context.MODE_PRIVATE);
        // The theme is stored as an enum ordinal under Constant.THEME_KEY in the Constant.PREFS_NAME preferences
        // file, with OCEAN as the fallback when nothing is stored. Reordering or inserting enum
        // constants therefore changes which theme a saved value restores. A stored int outside
        // 0..values().length-1 throws ArrayIndexOutOfBoundsException.
        return Utils.XzbbThemes.values()[pref.getInt(Constant.THEME_KEY, Utils.XzbbThemes.OCEAN.ordinal())];
    }

    /**
     * Returns a color resource id, not a color value. Callers pass the result to
     * Resources.getColor before using it, as every helper in this class does.
     */
    public static int getThemeAccentColor() {
        SharedPreferences pref = AppContextHolder.getContext().getSharedPreferences(Constant.PREFS_NAME, Context.MODE_PRIVATE);
        // Same lookup as getCurrentTheme: with nothing stored, OCEAN is used, which maps to
        // ocean_theme_accent below.
        Utils.XzbbThemes theme = Utils.XzbbThemes.values()[pref.getInt(Constant.THEME_KEY, Utils.XzbbThemes.OCEAN.ordinal())];
        // Each theme constant up to STORM has its own accent resource. Only enum values not named
        // in this switch reach the blue fallback.
        switch (theme) {
            case PINK:
                return R.color.pink_theme_accent;
            case RED:
                return R.color.red_theme_accent;
            case PURPLE:
                return R.color.purple_theme_accent;
            case BROWN:
                return R.color.brown_theme_accent;
            case MINT:
                return R.color.mint_theme_accent;
            case SKY:
                return R.color.sky_theme_accent;
            case CORAL:
                return R.color.coral_theme_accent;
            case SUNSET:
                return R.color.sunset_theme_accent;
            case SAND:
                return R.color.sand_theme_accent;
            case SLATE:
                return R.color.slate_theme_accent;
            case TEAL:
                return R.color.teal_theme_accent;
            // The four themes CHUN, XIA, QIU and DONG use plain color resources named after the
            // theme rather than the *_theme_accent pattern.
            case CHUN:
                return R.color.chun;
            case XIA:
                return R.color.xia;
            case QIU:
                return R.color.qiu;
            case DONG:
                return R.color.dong;
            case SUNNY:
                return R.color.sunny_theme_accent;
            case CLOUDY:
                return R.color.cloudy_theme_accent;
            case RAINY:
                return R.color.rainy_theme_accent;
            case SNOWY:
                return R.color.snowy_theme_accent;
            case STARRY:
                return R.color.starry_theme_accent;
            case OCEAN:
                return R.color.ocean_theme_accent;
            case FOREST:
                return R.color.forest_theme_accent;
            case SPRING_FESTIVAL:
                return R.color.spring_festival_theme_accent;
            case SAKURA:
                return R.color.sakura_theme_accent;
            case AURORA:
                return R.color.aurora_theme_accent;
            case AUTUMN:
                return R.color.autumn_theme_accent;
            case BEACH:
                return R.color.beach_theme_accent;
            case MOONLIGHT:
                return R.color.moonlight_theme_accent;
            case BUTTERFLY:
                return R.color.butterfly_theme_accent;
            case DESERT:
                return R.color.desert_theme_accent;
            case RAINBOW:
                return R.color.rainbow_theme_accent;
            case CAMPFIRE:
                return R.color.campfire_theme_accent;
            case CORAL_REEF:
                return R.color.coral_reef_theme_accent;
            case MAPLE_FOREST:
                return R.color.maple_forest_theme_accent;
            case STORM:
                return R.color.storm_theme_accent;
            // Reached only by enum constants not listed above, since every stored ordinal maps to
            // some constant or fails earlier at the array index.
            default:
                return R.color.blue_theme_accent;
        }
    }

    /**
     * Returns a color resource id used by applyCircleButtonBackground. Its switch lists fewer
     * themes than the accent getter.
     */
    public static int getThemeDarkAccentColor() {
        SharedPreferences pref = AppContextHolder.getContext().getSharedPreferences(Constant.PREFS_NAME, Context.MODE_PRIVATE);
        Utils.XzbbThemes theme = Utils.XzbbThemes.values()[pref.getInt(Constant.THEME_KEY, Utils.XzbbThemes.OCEAN.ordinal())];
        switch (theme) {
            case PINK:
                return R.color.pink700;
            case RED:
                return R.color.red700;
            case PURPLE:
                return R.color.purple700;
            case BROWN:
                return R.color.brown700;
            case MINT:
                return R.color.mint700;
            case SKY:
                return R.color.sky700;
            case CORAL:
                return R.color.coral700;
            case SUNSET:
                return R.color.sunset700;
            case SAND:
                return R.color.sand700;
            case SLATE:
                return R.color.slate700;
            case TEAL:
                return R.color.teal700;
            case CHUN:
                return R.color.chun_deep;
            case XIA:
                return R.color.xia_deep;
            case QIU:
                return R.color.qiu_deep;
            case DONG:
                return R.color.dong_deep;
            // Every theme not named above falls here, including OCEAN, the default when no theme
            // is stored. So OCEAN and the themes from SUNNY on all get blue700.
            default:
                return R.color.blue700;
        }
    }

    /**
     * Returns the icon color resource id used for ImageView tints by
     * applyThemeCircleIconBackground and setThemeIconTint. It covers the same themes as the accent
     * getter.
     */
    public static int getThemeIconColor() {
        SharedPreferences pref = AppContextHolder.getContext().getSharedPreferences(Constant.PREFS_NAME, Context.MODE_PRIVATE);
        Utils.XzbbThemes theme = Utils.XzbbThemes.values()[pref.getInt(Constant.THEME_KEY, Utils.XzbbThemes.OCEAN.ordinal())];
        switch (theme) {
            case PINK:
                return R.color.pink_theme_icon;
            case RED:
                return R.color.red_theme_icon;
            case PURPLE:
                return R.color.purple_theme_icon;
            case BROWN:
                return R.color.brown_theme_icon;
            case MINT:
                return R.color.mint_theme_icon;
            case SKY:
                return R.color.sky_theme_icon;
            case CORAL:
                return R.color.coral_theme_icon;
            case SUNSET:
                return R.color.sunset_theme_icon;
            case SAND:
                return R.color.sand_theme_icon;
            case SLATE:
                return R.color.slate_theme_icon;
            case TEAL:
                return R.color.teal_theme_icon;
            case CHUN:
                return R.color.chun_theme_icon;
            case XIA:
                return R.color.xia_theme_icon;
            case QIU:
                return R.color.qiu_theme_icon;
            case DONG:
                return R.color.dong_theme_icon;
            case SUNNY:
                return R.color.sunny_theme_icon;
            case CLOUDY:
                return R.color.cloudy_theme_icon;
            case RAINY:
                return R.color.rainy_theme_icon;
            case SNOWY:
                return R.color.snowy_theme_icon;
            case STARRY:
                return R.color.starry_theme_icon;
            case OCEAN:
                return R.color.ocean_theme_icon;
            case FOREST:
                return R.color.forest_theme_icon;
            case SPRING_FESTIVAL:
                return R.color.spring_festival_theme_icon;
            case SAKURA:
                return R.color.sakura_theme_icon;
            case AURORA:
                return R.color.aurora_theme_icon;
            case AUTUMN:
                return R.color.autumn_theme_icon;
            case BEACH:
                return R.color.beach_theme_icon;
            case MOONLIGHT:
                return R.color.moonlight_theme_icon;
            case BUTTERFLY:
                return R.color.butterfly_theme_icon;
            case DESERT:
                return R.color.desert_theme_icon;
            case RAINBOW:
                return R.color.rainbow_theme_icon;
            case CAMPFIRE:
                return R.color.campfire_theme_icon;
            case CORAL_REEF:
                return R.color.coral_reef_theme_icon;
            case MAPLE_FOREST:
                return R.color.maple_forest_theme_icon;
            case STORM:
                return R.color.storm_theme_icon;
            // Only constants missing from the list above get blue_theme_icon.
            default:
                return R.color.blue_theme_icon;
        }
    }

    /**
     * Returns the text color resource id; setThemeTextColor and applyThemeToInputField rely on it
     * for text color.
     */
    public static int getThemeTextColor() {
        SharedPreferences pref = AppContextHolder.getContext().getSharedPreferences(Constant.PREFS_NAME, Context.MODE_PRIVATE);
        Utils.XzbbThemes theme = Utils.XzbbThemes.values()[pref.getInt(Constant.THEME_KEY, Utils.XzbbThemes.OCEAN.ordinal())];
        switch (theme) {
            case PINK:
                return R.color.pink_theme_text;
            case RED:
                return R.color.red_theme_text;
            case PURPLE:
                return R.color.purple_theme_text;
            case BROWN:
                return R.color.brown_theme_text;
            case MINT:
                return R.color.mint_theme_text;
            case SKY:
                return R.color.sky_theme_text;
            case CORAL:
                return R.color.coral_theme_text;
            case SUNSET:
                return R.color.sunset_theme_text;
            case SAND:
                return R.color.sand_theme_text;
            case SLATE:
                return R.color.slate_theme_text;
            case TEAL:
                return R.color.teal_theme_text;
            case CHUN:
                return R.color.chun_theme_text;
            case XIA:
                return R.color.xia_theme_text;
            case QIU:
                return R.color.qiu_theme_text;
            case DONG:
                return R.color.dong_theme_text;
            case SUNNY:
                return R.color.sunny_theme_text;
            case CLOUDY:
                return R.color.cloudy_theme_text;
            case RAINY:
                return R.color.rainy_theme_text;
            case SNOWY:
                return R.color.snowy_theme_text;
            case STARRY:
                return R.color.starry_theme_text;
            case OCEAN:
                return R.color.ocean_theme_text;
            case FOREST:
                return R.color.forest_theme_text;
            case SPRING_FESTIVAL:
                return R.color.spring_festival_theme_text;
            case SAKURA:
                return R.color.sakura_theme_text;
            case AURORA:
                return R.color.aurora_theme_text;
            case AUTUMN:
                return R.color.autumn_theme_text;
            case BEACH:
                return R.color.beach_theme_text;
            case MOONLIGHT:
                return R.color.moonlight_theme_text;
            case BUTTERFLY:
                return R.color.butterfly_theme_text;
            case DESERT:
                return R.color.desert_theme_text;
            case RAINBOW:
                return R.color.rainbow_theme_text;
            case CAMPFIRE:
                return R.color.campfire_theme_text;
            case CORAL_REEF:
                return R.color.coral_reef_theme_text;
            case MAPLE_FOREST:
                return R.color.maple_forest_theme_text;
            case STORM:
                return R.color.storm_theme_text;
            default:
                return R.color.blue_theme_text;
        }
    }

    /**
     * Maps to the same *_theme_text resources as getThemeTextColor, but lists fewer cases. TEAL
     * and every theme from STARRY on fall through to blue_theme_text here, while getThemeTextColor
     * gives them their own resources.
     */
    public static int getThemeTextColorRes() {
        SharedPreferences pref = AppContextHolder.getContext().getSharedPreferences(Constant.PREFS_NAME, Context.MODE_PRIVATE);
        Utils.XzbbThemes theme = Utils.XzbbThemes.values()[pref.getInt(Constant.THEME_KEY, Utils.XzbbThemes.OCEAN.ordinal())];
        switch (theme) {
            case PINK:
                return R.color.pink_theme_text;
            case RED:
                return R.color.red_theme_text;
            case PURPLE:
                return R.color.purple_theme_text;
            case BROWN:
                return R.color.brown_theme_text;
            case MINT:
                return R.color.mint_theme_text;
            case SKY:
                return R.color.sky_theme_text;
            case CORAL:
                return R.color.coral_theme_text;
            case SUNSET:
                return R.color.sunset_theme_text;
            case SAND:
                return R.color.sand_theme_text;
            case SLATE:
                return R.color.slate_theme_text;
            case CHUN:
                return R.color.chun_theme_text;
            case XIA:
                return R.color.xia_theme_text;
            case QIU:
                return R.color.qiu_theme_text;
            case DONG:
                return R.color.dong_theme_text;
            case SUNNY:
                return R.color.sunny_theme_text;
            case CLOUDY:
                return R.color.cloudy_theme_text;
            case RAINY:
                return R.color.rainy_theme_text;
            case SNOWY:
                return R.color.snowy_theme_text;
            // For example, a stored TEAL theme yields blue_theme_text from this method but
            // teal_theme_text from getThemeTextColor.
            default:
                return R.color.blue_theme_text;
        }
    }

    /**
     * Returns the light background resource id, paired with the accent text color in
     * applyThemeSectionTitle.
     */
    public static int getThemeLightBackground() {
        SharedPreferences pref = AppContextHolder.getContext().getSharedPreferences(Constant.PREFS_NAME, Context.MODE_PRIVATE);
        Utils.XzbbThemes theme = Utils.XzbbThemes.values()[pref.getInt(Constant.THEME_KEY, Utils.XzbbThemes.OCEAN.ordinal())];
        switch (theme) {
            case PINK:
                return R.color.pink_theme_light_bg;
            case RED:
                return R.color.red_theme_light_bg;
            case PURPLE:
                return R.color.purple_theme_light_bg;
            case BROWN:
                return R.color.brown_theme_light_bg;
            case MINT:
                return R.color.mint_theme_light_bg;
            case SKY:
                return R.color.sky_theme_light_bg;
            case CORAL:
                return R.color.coral_theme_light_bg;
            case SUNSET:
                return R.color.sunset_theme_light_bg;
            case SAND:
                return R.color.sand_theme_light_bg;
            case SLATE:
                return R.color.slate_theme_light_bg;
            case TEAL:
                return R.color.teal_theme_light_bg;
            case CHUN:
                return R.color.chun_theme_light_bg;
            case XIA:
                return R.color.xia_theme_light_bg;
            case QIU:
                return R.color.qiu_theme_light_bg;
            case DONG:
                return R.color.dong_theme_light_bg;
            case SUNNY:
                return R.color.sunny_theme_light_bg;
            case CLOUDY:
                return R.color.cloudy_theme_light_bg;
            case RAINY:
                return R.color.rainy_theme_light_bg;
            case SNOWY:
                return R.color.snowy_theme_light_bg;
            case STARRY:
                return R.color.starry_theme_light_bg;
            case OCEAN:
                return R.color.ocean_theme_light_bg;
            case FOREST:
                return R.color.forest_theme_light_bg;
            case SPRING_FESTIVAL:
                return R.color.spring_festival_theme_light_bg;
            case SAKURA:
                return R.color.sakura_theme_light_bg;
            case AURORA:
                return R.color.aurora_theme_light_bg;
            case AUTUMN:
                return R.color.autumn_theme_light_bg;
            case BEACH:
                return R.color.beach_theme_light_bg;
            case MOONLIGHT:
                return R.color.moonlight_theme_light_bg;
            case BUTTERFLY:
                return R.color.butterfly_theme_light_bg;
            case DESERT:
                return R.color.desert_theme_light_bg;
            case RAINBOW:
                return R.color.rainbow_theme_light_bg;
            case CAMPFIRE:
                return R.color.campfire_theme_light_bg;
            case CORAL_REEF:
                return R.color.coral_reef_theme_light_bg;
            case MAPLE_FOREST:
                return R.color.maple_forest_theme_light_bg;
            case STORM:
                return R.color.storm_theme_light_bg;
            default:
                return R.color.blue_theme_light_bg;
        }
    }

    /**
     * Maps each theme onto a shared palette shade rather than a per-theme resource, so several
     * themes share the same result.
     */
    public static int getThemeTitleBackground() {
        SharedPreferences pref = AppContextHolder.getContext().getSharedPreferences(Constant.PREFS_NAME, Context.MODE_PRIVATE);
        Utils.XzbbThemes theme = Utils.XzbbThemes.values()[pref.getInt(Constant.THEME_KEY, Utils.XzbbThemes.OCEAN.ordinal())];
        switch (theme) {
            case BROWN:
                return R.color.brown100;
            case PINK:
                return R.color.pink100;
            case RED:
                return R.color.red100;
            case PURPLE:
                return R.color.purple100;
            case MINT:
                return R.color.green100;
            case SKY:
                return R.color.cyan100;
            case CORAL:
                return R.color.deeporange100;
            case SUNSET:
                return R.color.orange100;
            // SAND reuses BROWN's shade. Likewise QIU and SUNNY share SUNSET's orange100, CLOUDY
            // shares SLATE's, RAINY shares XIA's, and SNOWY shares CHUN's.
            case SAND:
                return R.color.brown100;
            case SLATE:
                return R.color.bluegrey100;
            case TEAL:
                return R.color.teal100;
            case CHUN:
                return R.color.lightgreen100;
            case XIA:
                return R.color.lightblue100;
            case QIU:
                return R.color.orange100;
            case DONG:
                return R.color.indigo100;
            case SUNNY:
                return R.color.orange100;
            case CLOUDY:
                return R.color.bluegrey100;
            case RAINY:
                return R.color.lightblue100;
            case SNOWY:
                return R.color.lightgreen100;
            // Themes from STARRY onward, including the default OCEAN, all get blue100.
            default:
                return R.color.blue100;
        }
    }

    /**
     * A null view is ignored, and the same null check opens every view helper in this class.
     */
    public static void setThemeTextColor(TextView textView) {
        if (textView == null) return;
        int colorRes = getThemeTextColor();
        // Resolves the resource id to a color int through the application context, so the colors
        // come from the application's resources rather than the view's own context.
        textView.setTextColor(AppContextHolder.getContext().getResources().getColor(colorRes));
    }

    /**
     * Uses the accent color for text, unlike setThemeTextColor, which uses the text color
     * resource.
     */
    public static void setThemeAccentTextColor(TextView textView) {
        if (textView == null) return;
        int colorRes = getThemeAccentColor();
        textView.setTextColor(AppContextHolder.getContext().getResources().getColor(colorRes));
    }

    /**
     * Builds a four-layer background: three translucent accent-tinted rectangles under a white
     * card with a 1dp accent border, all with 10dp corners.
     */
    public static void applyThemeCardBackground(View cardView) {
        if (cardView == null) return;

        int colorRes = getThemeAccentColor();
        int themeColor = AppContextHolder.getContext().getResources().getColor(colorRes);
        
        // The four int arguments are not read by createCardLayer. The card's position comes only
        // from the setLayerInset call on layer 3 below.
        GradientDrawable card = createCardLayer(themeColor, 3, 3, 3, 3, 10);
        
        // Alpha fractions become 0–255 values inside createShadowLayer: 0.05 → round(12.75) = 13,
        // 0.08 → round(20.4) = 20, 0.12 → round(30.6) = 31. The inset numbers passed here are not
        // read there; the matching setLayerInset calls decide placement.
        GradientDrawable shadowLayer1 = createShadowLayer(themeColor, 0.05f, 1, 1, 1, 8, 10);
        GradientDrawable shadowLayer2 = createShadowLayer(themeColor, 0.08f, 2, 2, 2, 6, 10);
        GradientDrawable shadowLayer3 = createShadowLayer(themeColor, 0.12f, 3, 3, 3, 5, 10);
        
        // LayerDrawable draws its array in order, so the shadows are painted first and the card
        // last, on top of them.
        LayerDrawable layerDrawable = new LayerDrawable(new Drawable[]{
            shadowLayer1, shadowLayer2, shadowLayer3, card
        });
        // Insets are left, top, right, bottom in pixels. Against the card's 3dp on each side,
        // layer 0 reaches 2dp beyond the card at the left, top and right, layer 1 reaches 1dp
        // beyond, and layer 2 lines up with it. All three stop short of the card's bottom edge (8,
        // 6 and 5dp versus 3dp).
        layerDrawable.setLayerInset(0, dpToPx(1), dpToPx(1), dpToPx(1), dpToPx(8));
        layerDrawable.setLayerInset(1, dpToPx(2), dpToPx(2), dpToPx(2), dpToPx(6));
        layerDrawable.setLayerInset(2, dpToPx(3), dpToPx(3), dpToPx(3), dpToPx(5));
        layerDrawable.setLayerInset(3, dpToPx(3), dpToPx(3), dpToPx(3), dpToPx(3));
        
        cardView.setBackground(layerDrawable);
    }

    /**
     * Produces a white rounded rectangle outlined with a 1dp stroke in themeColor. The left, top,
     * right and bottom parameters do not affect the result.
     */
    public static GradientDrawable createCardLayer(int themeColor, int left, int top, int right, int bottom, float radius) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setColor(Color.WHITE);
        drawable.setCornerRadius(dpToPx(radius));
        // The stroke width is converted through dpToPx, so it stays about one dp on any screen
        // density.
        drawable.setStroke(dpToPx(1), themeColor);
        return drawable;
    }

    /**
     * Produces a rounded rectangle filled with themeColor's RGB at the given opacity. Only alpha
     * and radius affect it; the four edge parameters are not read.
     */
    public static GradientDrawable createShadowLayer(int themeColor, float alpha, int left, int top, int right, int bottom, float radius) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        // Replaces themeColor's own alpha rather than scaling it: alpha 0.12 gives 31 even if the
        // accent were half transparent. The fraction is not clamped, so it is expected to be
        // between 0 and 1.
        drawable.setColor(Color.argb(Math.round(alpha * 255), 
                                     Color.red(themeColor), 
                                     Color.green(themeColor), 
                                     Color.blue(themeColor)));
        drawable.setCornerRadius(dpToPx(radius));
        return drawable;
    }

    /**
     * Converts density-independent pixels to whole pixels for the application's display metrics.
     * Every size in this class goes through it.
     */
    public static int dpToPx(float dp) {
        // applyDimension multiplies by the display density and the result is rounded to nearest.
        // For example, 10dp at density 2.75 gives 27.5 → 28px, and 1dp at density 1.5 gives 1.5 →
        // 2px.
        return Math.round(TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 
                dp, 
                AppContextHolder.getContext().getResources().getDisplayMetrics()
        ));
    }

    /**
     * Paints a flat accent fill with no corners. That replaces any background drawable the view
     * had, including its shape and ripple.
     */
    public static void applyThemeBackground(View view) {
        if (view == null) return;
        int colorRes = getThemeAccentColor();
        view.setBackgroundColor(AppContextHolder.getContext().getResources().getColor(colorRes));
    }

    /**
     * Recolors the ImageView's current drawable to a solid color while keeping its alpha shape.
     * Nothing happens if the view has no drawable yet, so it must be called after the image is
     * set.
     */
    public static void setIconImageTint(ImageView imageView, int color) {
        if (imageView == null) return;

        Drawable drawable = imageView.getDrawable();
        if (drawable != null) {
            // mutate() gives this view its own drawable state, so the color filter does not spread
            // to other views that loaded the same resource.
            drawable = drawable.mutate();
            // SRC_IN keeps the source pixels' coverage and replaces their color. For example, a
            // multicolored icon becomes a single-color silhouette.
            drawable.setColorFilter(color, android.graphics.PorterDuff.Mode.SRC_IN);
            imageView.setImageDrawable(drawable);
        }
    }

    /**
     * Takes a color resource id instead of a color int; the title bar helpers use it with
     * android.R.color.white.
     */
    public static void setIconImageTintRes(ImageView imageView, int colorRes) {
        if (imageView == null) return;
        setIconImageTint(imageView, AppContextHolder.getContext().getResources().getColor(colorRes));
    }

    /**
     * Despite the name, this tints only the ImageView's image with the theme icon color and leaves
     * the view background untouched.
     */
    public static void applyThemeCircleIconBackground(ImageView imageView) {
        if (imageView == null) return;
        int colorRes = getThemeIconColor();
        setIconImageTint(imageView, AppContextHolder.getContext().getResources().getColor(colorRes));
    }

    /**
     * Same as applyThemeCircleIconBackground except it uses the accent color instead of the icon
     * color.
     */
    public static void setThemeAccentTint(ImageView imageView) {
        if (imageView == null) return;
        int colorRes = getThemeAccentColor();
        setIconImageTint(imageView, AppContextHolder.getContext().getResources().getColor(colorRes));
    }

    /**
     * Tints both the image and the view's background with the same icon color. The two then differ
     * only by shape, since SRC_IN makes each a solid fill.
     */
    public static void setThemeIconTint(ImageView imageView) {
        if (imageView == null) return;
        int iconColorRes = getThemeIconColor();
        int iconColor = AppContextHolder.getContext().getResources().getColor(iconColorRes);

        setIconImageTint(imageView, iconColor);

        // The background is mutated before filtering for the same reason as the image, so a shared
        // background resource is not recolored elsewhere.
        Drawable background = imageView.getBackground();
        if (background != null) {
            background = background.mutate();
            background.setColorFilter(iconColor, android.graphics.PorterDuff.Mode.SRC_IN);
            imageView.setBackgroundDrawable(background);
        }
    }

    /**
     * Pairs the theme's light background fill with accent-colored text for a section heading.
     */
    public static void applyThemeSectionTitle(TextView textView) {
        if (textView == null) return;

        int backgroundColor = AppContextHolder.getContext().getResources().getColor(getThemeLightBackground());
        int textColor = AppContextHolder.getContext().getResources().getColor(getThemeAccentColor());

        textView.setBackgroundColor(backgroundColor);
        textView.setTextColor(textColor);
    }

    /**
     * Gives a solid accent rounded rectangle and forces the text to white, whatever text color the
     * layout set.
     */
    public static void applyThemeButtonBackground(android.widget.TextView button, float cornerDp) {
        if (button == null) return;

        int colorRes = getThemeAccentColor();
        int themeColor = AppContextHolder.getContext().getResources().getColor(colorRes);

        // A new GradientDrawable defaults to a rectangle, so only the color and corner radius need
        // setting.
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(themeColor);
        drawable.setCornerRadius(dpToPx(cornerDp));
        button.setBackground(drawable);
        button.setTextColor(Color.WHITE);
    }

    /**
     * Sets the theme text color and a half-transparent accent hint color. It then swaps the
     * background for a state list: white with a 2dp accent border while pressed or focused, and
     * the fixed dialog input colors with a 1dp border otherwise.
     */
    public static void applyThemeToInputField(EditText editText) {
        if (editText == null) return;

        setThemeTextColor(editText);

        int colorRes = getThemeAccentColor();
        int themeColor = AppContextHolder.getContext().getResources().getColor(colorRes);
        int borderColor = AppContextHolder.getContext().getResources().getColor(R.color.dialog_input_border);
        int bgColor = AppContextHolder.getContext().getResources().getColor(R.color.dialog_input_bg);
        int darkColor = themeColor;
        // adjustAlpha scales the accent's existing alpha: an opaque accent (255) becomes
        // round(127.5) = 128.
        editText.setHintTextColor(adjustAlpha(darkColor, 0.5f));

        // The padding is captured before the background is replaced and written back afterwards,
        // so the field keeps the same padding whatever the new background reports.
        int paddingLeft = editText.getPaddingLeft();
        int paddingTop = editText.getPaddingTop();
        int paddingRight = editText.getPaddingRight();
        int paddingBottom = editText.getPaddingBottom();

        GradientDrawable focused = new GradientDrawable();
        focused.setCornerRadius(dpToPx(8));
        focused.setColor(Color.WHITE);
        focused.setStroke(dpToPx(2), themeColor);

        GradientDrawable unfocused = new GradientDrawable();
        unfocused.setCornerRadius(dpToPx(8));
        unfocused.setColor(bgColor);
        unfocused.setStroke(dpToPx(1), borderColor);

        StateListDrawable background = new StateListDrawable();
        // StateListDrawable uses the first entry whose states all match. Pressed and focused
        // therefore both pick the bordered white drawable, and they are checked before the
        // fallback.
        background.addState(new int[]{android.R.attr.state_pressed}, focused);
        background.addState(new int[]{android.R.attr.state_focused}, focused);
        // An empty state set matches every state, so it must be added last; placed earlier, it
        // would hide the focused look.
        background.addState(new int[]{}, unfocused);
        editText.setBackground(background);
        editText.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
    }

    /**
     * Multiplies the color's current alpha by factor and keeps RGB. For example, alpha 128 with
     * factor 0.7 gives round(89.6) = 90. The result is not clamped, so factors above 1 can exceed
     * the 0–255 range that Color.argb expects.
     */
    public static int adjustAlpha(int color, float factor) {
        int a = Math.round(Color.alpha(color) * factor);
        int r = Color.red(color);
        int g = Color.green(color);
        int b = Color.blue(color);
        return Color.argb(a, r, g, b);
    }

    /**
     * Replaces the checkbox's button with two 20dp circles in the accent color: filled when
     * checked, and a 2dp ring with a transparent center otherwise.
     */
    public static void applyThemeCheckboxStyle(CheckBox checkBox) {
        if (checkBox == null) return;

        int colorRes = getThemeAccentColor();
        int themeColor = AppContextHolder.getContext().getResources().getColor(colorRes);

        // setSize below gives each oval an intrinsic size, which the button drawable uses because
        // a bare GradientDrawable has none.
        int checkSize = dpToPx(20);

        GradientDrawable checked = new GradientDrawable();
        checked.setShape(GradientDrawable.OVAL);
        checked.setColor(themeColor);
        checked.setSize(checkSize, checkSize);

        GradientDrawable unchecked = new GradientDrawable();
        unchecked.setShape(GradientDrawable.OVAL);
        unchecked.setColor(Color.TRANSPARENT);
        unchecked.setStroke(dpToPx(2), themeColor);
        unchecked.setSize(checkSize, checkSize);

        StateListDrawable background = new StateListDrawable();
        // The checked entry must come before the empty-state fallback, or the checked circle would
        // never be chosen.
        background.addState(new int[]{android.R.attr.state_checked}, checked);
        background.addState(new int[]{}, unchecked);
        checkBox.setButtonDrawable(background);
    }

    /**
     * Builds an oval in the dark accent color, drawn at 70% of its opacity while pressed.
     */
    public static void applyCircleButtonBackground(View button) {
        if (button == null) return;

        int colorRes = getThemeDarkAccentColor();
        int themeColor = AppContextHolder.getContext().getResources().getColor(colorRes);

        GradientDrawable normal = new GradientDrawable();
        normal.setShape(GradientDrawable.OVAL);
        normal.setColor(themeColor);

        StateListDrawable background = new StateListDrawable();

        GradientDrawable pressed = new GradientDrawable();
        pressed.setShape(GradientDrawable.OVAL);
        // For an opaque dark accent, the pressed alpha is round(255 × 0.7) = round(178.5) = 179,
        // so the view behind shows through slightly.
        pressed.setColor(adjustAlpha(themeColor, 0.7f));
        // Pressed is added before the empty fallback so that the first-match rule can select it.
        background.addState(new int[]{android.R.attr.state_pressed}, pressed);
        background.addState(new int[]{}, normal);

        button.setBackground(background);
    }

    /**
     * Despite the name, this draws a white fill with a 1dp accent border and the given corner
     * radius, not an accent fill. It matches the card layer without shadows.
     */
    public static void applyThemeBackgroundWithCorner(View view, float cornerDp) {
        if (view == null) return;

        int colorRes = getThemeAccentColor();
        int themeColor = AppContextHolder.getContext().getResources().getColor(colorRes);

        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(Color.WHITE);
        drawable.setCornerRadius(dpToPx(cornerDp));
        drawable.setStroke(dpToPx(1), themeColor);
        view.setBackground(drawable);
    }

    /**
     * Applies an SRC_IN accent filter to the whole progress drawable, so every layer of it takes
     * the accent color.
     */
    public static void applyThemeToProgressBar(android.widget.ProgressBar progressBar) {
        if (progressBar == null) return;

        int colorRes = getThemeAccentColor();
        int themeColor = AppContextHolder.getContext().getResources().getColor(colorRes);

        // The drawable is not mutated before filtering, unlike in setIconImageTint.
        progressBar.getProgressDrawable().setColorFilter(
                themeColor,
                android.graphics.PorterDuff.Mode.SRC_IN);
    }

    /**
     * Fills the bar with the accent color, clears the background of an optional inner title view
     * and whitens its icons. It then sweeps the whole bar with clearIconContainersBackground.
     */
    public static void applyThemeToTitleBar(View titleBar, int titleResId) {
        if (titleBar == null) return;

        int colorRes = getThemeAccentColor();
        int themeColor = AppContextHolder.getContext().getResources().getColor(colorRes);
        titleBar.setBackgroundColor(themeColor);

        // Passing 0 skips the lookup of an inner title view; the accent fill and the sweep below
        // still happen.
        if (titleResId != 0) {
            View titleContainer = titleBar.findViewById(titleResId);
            if (titleContainer != null) {
                // 只去掉背景，不改变布局
                titleContainer.setBackgroundColor(Color.TRANSPARENT);
                // 确保图标颜色正确（如果需要）
                if (titleContainer instanceof ViewGroup) {
                    ViewGroup group = (ViewGroup) titleContainer;
                    for (int i = 0; i < group.getChildCount(); i++) {
                        View child = group.getChildAt(i);
                        if (child instanceof ImageView) {
                            setIconImageTintRes((ImageView) child, android.R.color.white);
                        }
                    }
                } else if (titleContainer instanceof ImageView) {
                    setIconImageTintRes((ImageView) titleContainer, android.R.color.white);
                }
            }
        }

        // This sweep runs whether or not titleResId matched. It also reaches ImageViews nested
        // deeper than the direct children handled above.
        clearIconContainersBackground(titleBar);
    }

    /**
     * Walks the whole subtree under parent. It clears the backgrounds of clickable or focusable
     * ViewGroups, and every ImageView found at any depth ends up tinted white. A parent that is
     * not a ViewGroup is left untouched.
     */
    public static void clearIconContainersBackground(View parent) {
        if (!(parent instanceof ViewGroup)) return;

        ViewGroup group = (ViewGroup) parent;
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);

            // Only clickable or focusable containers lose their background. Plain layout groups
            // keep theirs but are still searched by the recursion below.
            if (child instanceof ViewGroup &&
                    (child.isClickable() || child.isFocusable())) {

                // These calls each clear the background in a different way; each is wrapped
                // separately, so one that throws does not stop the rest. The null background set
                // afterwards replaces the transparent color drawable.
                child.setBackgroundColor(Color.TRANSPARENT);
                try {
                    child.setBackground(null);
                } catch (Throwable ignored) {}
                try {
                    child.setBackgroundDrawable(null);
                } catch (Throwable ignored) {}
                try {
                    child.setBackgroundResource(0);
                } catch (Throwable ignored) {}

                // Tints the container's direct ImageView children here. The recursion below visits
                // the same children again and tints them a second time with the same white.
                ViewGroup childGroup = (ViewGroup) child;
                for (int j = 0; j < childGroup.getChildCount(); j++) {
                    View iconChild = childGroup.getChildAt(j);
                    if (iconChild instanceof ImageView) {
                        setIconImageTintRes((ImageView) iconChild, android.R.color.white);
                    }
                }
            } else if (child instanceof ImageView) {
                setIconImageTintRes((ImageView) child, android.R.color.white);
            }

            // Recursion depth follows the view hierarchy's depth, and every ViewGroup child is
            // entered whether or not it was clickable.
            if (child instanceof ViewGroup) {
                clearIconContainersBackground(child);
            }
        }
    }

}
