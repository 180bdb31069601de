package com.yang.firework;

public final class R {
    private R() {}
    
    /** attr definitions for FireworkView */
    public static final class attr {
        private attr() {}
        
        public static final int backgroundImage = 0x7f030035;
        public static final int plistFile = 0x7f030120;
        public static final int texture = 0x7f030196;
    }
    
    /** raw id definitions */
    public static final class raw {
        // This class is not supposed to be instantiated.
        private raw() {}
        
        public static final int particle_frag = 0x7f0e0006;
        public static final int particle_vert = 0x7f0e0007;
        
        public static final int simpe_fragment_shader = 0x7f0e0009;
        public static final int simple_vertex_shader = 0x7f0e000a;
    }
    
    /** string definitions */
    public static final class string {
        // This class is not supposed to be instantiated.
        private string() {}
        
        public static final int app_name = 0x7f0f0034;
    }
    
    /** styleable array definitions */
    public static final class styleable {
        // This class is not supposed to be instantiated.
        private styleable() {}
        
        /**  
         index of attribute backgroundImage in array FireworkView 
         */
        public static final int FireworkView_backgroundImage = 0;
        /**  
         index of attribute plistFile in array FireworkView 
         */
        public static final int FireworkView_plistFile = 1;
        /**  
         index of attribute texture in array FireworkView 
         */
        public static final int FireworkView_texture = 2;
        public static final int[] FireworkView = { 0x7f030035, 0x7f030120, 0x7f030196 };
    }
    
}
