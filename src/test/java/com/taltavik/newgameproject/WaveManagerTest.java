/*
 * Exercises WaveManager with Waves built from hand-made EntityMapInfo records. The cases check
 * that waves are ordered by their waveOrder attribute with ties broken by name, that they start
 * one at a time, and that a looping manager starts again from its first wave. The class setup
 * writes a small wave-attribute CSV under target and installs it as Wave.configAttributes before
 * any Wave is made.
 */
package com.taltavik.newgameproject;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Files;
import com.taltavik.platform.DictionaryKeyValue;

import java.io.File;
import java.nio.file.Files;

import org.junit.BeforeClass;
import org.junit.Test;

public class WaveManagerTest {

    @BeforeClass
    public static void waveConfig() throws Exception {
        // Without a running application Gdx.files is not set, so a desktop Lwjgl3Files is
        // installed before the config file is loaded.
        Gdx.files = new Lwjgl3Files();
        // Game files are read relative to the working directory (the project, under Maven).
        File csv = new File("target/wave-test.csv");
        // Creates target if it is absent, so the write below does not fail on a fresh checkout.
        csv.getParentFile().mkdirs();
        csv.deleteOnExit();
        Files.write(csv.toPath(), "intervalBetweenTwoObjects,1-2\nisSequence,false\n".getBytes("UTF-8"));
        Wave.configAttributes = new ConfigrationAttributes("target/wave-test.csv");
    }

    /**
     * A null waveOrder leaves the attribute out, which the tie-break case needs.
     */
    private static EntityMapInfo info(String name, String waveOrder) {
        DictionaryKeyValue<String, String> attributes = new DictionaryKeyValue<>();
        if (waveOrder != null) attributes.put("waveOrder", waveOrder);
        EntityMapInfo info = new EntityMapInfo();
        info.init(name, new float[3], new float[3], new float[]{1, 1, 1}, new float[]{255, 255, 255, 255}, attributes);
        return info;
    }

    private static WaveManager managerWithWaves(boolean looping, Wave... waves) {
        WaveManager manager = new WaveManager(info("Wave_Manager", null));
        manager.isLooping = looping;
        for (Wave wave : waves) {
            // Each wave's back-reference is set before insertWave places it among the manager's
            // waves.
            wave.waveManager = manager;
            manager.insertWave(wave);
        }
        return manager;
    }

    @Test
    public void wavesRunOneAfterAnotherInTheirOrder() {
        Wave second = new Wave(info("wave_b", "2"));
        Wave first = new Wave(info("wave_c", "1"));
        Wave third = new Wave(info("wave_a", "3"));
        // The waves are inserted as orders 2, 3, 1, yet startWave(0) begins with order 1, so
        // insertion sorts by waveOrder.
        WaveManager manager = managerWithWaves(false, second, third, first);

        manager.startWave(0);
        assertSame(first, manager.activeWaves.get(0));
        // Each onWaveFinished swaps the single active wave for the next one; after order 3 a
        // non-looping manager has none left.
        manager.onWaveFinished();
        assertEquals(1, manager.activeWaves.size());
        assertSame(second, manager.activeWaves.get(0));
        manager.onWaveFinished();
        assertSame(third, manager.activeWaves.get(0));
        manager.onWaveFinished();
        assertEquals(0, manager.activeWaves.size());
    }

    @Test
    public void equalOrdersFollowTheNames() {
        // Neither wave has a waveOrder, so the names alone decide: wave_a goes before wave_b.
        Wave b = new Wave(info("wave_b", null));
        Wave a = new Wave(info("wave_a", null));
        WaveManager manager = managerWithWaves(false, b, a);
        assertSame(a, manager.waves.get(0));
        assertSame(b, manager.waves.get(1));
    }

    @Test
    public void aLoopingManagerStartsAgainAfterTheLastWave() {
        Wave first = new Wave(info("wave_1", "1"));
        Wave last = new Wave(info("wave_2", "2"));
        // With looping on, finishing wave_2 starts wave_1 again instead of emptying activeWaves.
        WaveManager manager = managerWithWaves(true, last, first);

        manager.startWave(0);
        manager.onWaveFinished();
        manager.onWaveFinished();
        assertSame(first, manager.activeWaves.get(0));
    }
}
