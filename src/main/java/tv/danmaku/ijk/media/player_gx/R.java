package tv.danmaku.ijk.media.player_gx;

public final class R {
    private R() {}
    
    /** string definitions */
    public static final class string {
        // This class is not supposed to be instantiated.
        private string() {}
        
        public static final int ijkplayer_dummy = 0x7f0f0051;
    }
    
}
