package com.dallevel.buryingpoint.bean;

/**
 * A view-show analytics event.
 */
public class BuryPointForViewShow extends BuryPoint {

    public static BuryPointForViewShow createBuryPointForViewShow(String name, Class<?> cls) {
        BuryPointForViewShow vo = new BuryPointForViewShow();
        vo.name = name;
        vo.page = cls.getSimpleName();
        return vo;
    }
}
