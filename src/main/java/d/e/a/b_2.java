/*
 * Interface with three methods taking MMKV log details or an mmap ID, two returning
 * MMKVRecoverStrategic.
 */
package d.e.a;

import com.tencent.mmkv.MMKVLogLevel;
import com.tencent.mmkv.MMKVRecoverStrategic;

public interface b_2 {
    void b(MMKVLogLevel level, String file, int line, String function, String message);

    MMKVRecoverStrategic a(String mmapID);

    MMKVRecoverStrategic c(String mmapID);
}
