/*
 * Checks how local snapshots and recordings are listed and shared, from files written under a
 * temporary root in the folder layout kind, device id and channel. Listing hands results to a
 * callback, which pushes file names onto a blocking queue. The test then polls that queue with a
 * timeout. Sharing a selection that mixes images and videos must report an error through the
 * errors callback.
 */
package com.tutk.kalaymodule.avmodule.localgallery

import com.tutk.kalaymodule.error.ErrorsCallback
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import java.io.File
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit

/** Snapshots and recordings saved on the phone, per device channel, and sharing them. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class LocalGalleryTest {
    /**
     * A new folder for every test, deleted afterwards, so saved files never cross tests.
     */
    @get:Rule
    val root = TemporaryFolder()

    /**
     * The callback may run on another thread; polling with a timeout returns null if nothing
     * arrives, which fails the equality check.
     */
    private val lists = LinkedBlockingQueue<List<String>>()
    private val listener = object : LocalGalleryCallback {
        override fun getFileList(ID: Int, fileList: java.util.ArrayList<LocalFile>) { lists.add(fileList.map { it.name }) }
        override fun getRemoved() {}
    }

    /**
     * Creates the folder path if needed and writes a one-character file, so the file exists with
     * some content.
     */
    private fun save(kind: String, udid: String, channel: String, name: String) =
        File(root.root, "$kind/$udid/$channel").apply { mkdirs() }.resolve(name).apply { writeText("x") }

    @Test
    fun aChannelsSnapshotsComeNewestFirstAndOtherChannelsStayApart() {
        save("Snapshot", "UID1", "CH1", "20260101_120000.jpg")
        save("Snapshot", "UID1", "CH1", "20260102_080000.jpg")
        // A recording in the same channel, which must not appear in an image listing.
        save("Record", "UID1", "CH1", "20260103_090000.mp4")

        val gallery = LocalGallery()
        gallery.getCamFileList("UID1", 0, root.root.path, LocalGallery.DEF_TYPE_IMAGE, 1, listener)
        // The later-stamped snapshot comes first, and the video is left out.
        assertEquals(listOf("20260102_080000.jpg", "20260101_120000.jpg"), lists.poll(5, TimeUnit.SECONDS))

        gallery.getCamFileList("UID1", 1, root.root.path, LocalGallery.DEF_TYPE_IMAGE, 2, listener)
        // With different channel and id arguments, the callback still fires, but with an empty
        // list, so the CH1 files stay apart.
        assertEquals(emptyList<String>(), lists.poll(5, TimeUnit.SECONDS))
    }

    @Test
    fun imagesAndVideosAreNotSharedTogether() {
        val errors = LinkedBlockingQueue<Int>()
        // One image and one video, each saved in its own kind folder.
        val files = arrayListOf(
            LocalFile(save("Snapshot", "UID1", "CH1", "a.jpg").path, LocalGallery.DEF_TYPE_IMAGE),
            LocalFile(save("Record", "UID1", "CH1", "b.mp4").path, LocalGallery.DEF_TYPE_VIDEO)
        )
        LocalGallery().shareFiles(RuntimeEnvironment.getApplication(), files, null, LocalGallery.DEF_TYPE_IMAGE, 7,
            ErrorsCallback { _, err -> errors.add(err) })
        // The mixed selection is refused with the error code this test expects, within five
        // seconds.
        assertEquals(-10031, errors.poll(5, TimeUnit.SECONDS))
    }
}
