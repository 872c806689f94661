/*
 * Fills the router's map with the two activity routes of the play_game group, each RouteMeta keyed
 * by the same path string it carries.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.ld.playgame.activity.SplashYunGameActivity;
import com.ld.playgame.activity.YunGameControlActivity;

import java.util.Map;

public class ARouter$$Group$$play_game implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // The group name here matches the key under which ARouter$$Root$$app registers this class, and
    // the two paths differ, so neither put replaces the other.
    atlas.put("/play_game/module_game", RouteMeta.build(RouteType.ACTIVITY, YunGameControlActivity.class, "/play_game/module_game", "play_game", null, -1, Integer.MIN_VALUE));
    atlas.put("/play_game/module_game_splash", RouteMeta.build(RouteType.ACTIVITY, SplashYunGameActivity.class, "/play_game/module_game_splash", "play_game", null, -1, Integer.MIN_VALUE));
  }
}
