/*
 * Maps the group name play_game to ARouter$$Group$$play_game, whose loadInto adds that group's two
 * activity routes.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.android.arouter.facade.template.IRouteRoot;

import java.util.Map;

public class ARouter$$Root$$app implements IRouteRoot {
  @Override
  public void loadInto(Map<String, Class<? extends IRouteGroup>> routes) {
    routes.put("play_game", ARouter$$Group$$play_game.class);
  }
}
