package com.dallevel.buryingpoint.bean;

/**
 * A button-click analytics event.
 */
public class BuryPointForClickVo extends BuryPoint {

    public static BuryPointForClickVo createBuryPointForClickVo(String name, Class<?> cls) {
        BuryPointForClickVo vo = new BuryPointForClickVo();
        vo.name = name;
        vo.page = cls.getSimpleName();
        return vo;
    }
}
