package com.dallevel.buryingpoint.bean;

/**
 * A button-click analytics event.
 */
public class BusyPointForClickVo extends BuryPoint {

    public static BusyPointForClickVo createBusyPointForClickVo(String name, Class<?> cls) {
        BusyPointForClickVo vo = new BusyPointForClickVo();
        vo.name = name;
        vo.page = cls.getSimpleName();
        return vo;
    }
}
