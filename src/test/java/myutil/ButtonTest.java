/*
 * Checks Button by driving it inside one shared running sketch: every drawing or state step is
 * queued to the sketch's draw() through inDraw, and the pixels it leaves are copied back and
 * compared against exact colours or counted. Mouse position and press flag are written straight
 * into the sketch before display(), so hover and press are faked without real input. Images and
 * sounds are written into a temporary sketch folder, from which Button loads them by name. Because
 * the sketch and its folder are static, the tests share one window and must not run in parallel.
 */
package myutil;

import static org.junit.jupiter.api.Assertions.*;

import ddf.minim.AudioPlayer;
import java.awt.image.BufferedImage;
import java.io.*;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.concurrent.*;
import javax.imageio.ImageIO;
import javax.sound.sampled.*;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import processing.core.PApplet;
import processing.event.MouseEvent;

/** Each check runs a Button inside a running sketch: drawn in draw(), its pixels read back. */
class ButtonTest {

  /**
   * Opaque ARGB values; GREY is the fill the tests expect when no colour has been set.
   */
  static final int GREY = 0xFF787878, WHITE = 0xFFFFFFFF;
  static final int RED = 0xFFFF0000, GREEN = 0xFF00FF00, BLUE = 0xFF0000FF;

  static class Sketch extends PApplet {
    /**
     * Work handed over from the test thread so it runs on the sketch's animation thread.
     */
    final BlockingQueue<FutureTask<?>> jobs = new LinkedBlockingQueue<>();
    final BlockingQueue<Boolean> clicks = new LinkedBlockingQueue<>();
    Button target;

    public void settings() { size(200, 200); }

    public void draw() {
      // Drains every queued job in one frame, so several jobs posted together all run before the
      // next frame.
      for (FutureTask<?> job; (job = jobs.poll()) != null; ) job.run();
    }

    /**
     * Records the hit test at the moment the sketch receives a real press event.
     */
    public void mousePressed() { clicks.add(target.isClicked()); }
  }

  static Sketch sketch;
  static Path dir;

  @BeforeAll
  static void startSketch() throws Exception {
    dir = Files.createTempDirectory("button");
    sketch = new Sketch();
    // The sketch path makes file names passed to Button resolve inside the temporary folder.
    PApplet.runSketch(new String[] {"--sketch-path=" + dir, "Sketch"}, sketch);
  }

  /**
   * Blocks the test thread until the job has run in draw() and returns its result, rethrowing its
   * exception wrapped; a sketch that stops drawing fails the call after 30 seconds.
   */
  static <T> T inDraw(Callable<T> job) throws Exception {
    FutureTask<T> task = new FutureTask<>(job);
    sketch.jobs.add(task);
    return task.get(30, TimeUnit.SECONDS);
  }

  /** The sketch's pixels after drawing the button on white with the mouse at (mouseX, mouseY). */
  static int[] frame(Button button, int mouseX, int mouseY, boolean pressed) throws Exception {
    return inDraw(() -> {
      sketch.mouseX = mouseX;
      sketch.mouseY = mouseY;
      // Set inside the job so draw() and display() see these values without a race.
      sketch.mousePressed = pressed;
      sketch.background(255);
      button.display();
      sketch.loadPixels();
      // Copied because the next frame overwrites the sketch's pixel array.
      return sketch.pixels.clone();
    });
  }

  static int pixel(Button button, int px, int py) throws Exception {
    // Pixels are row-major, so (100, 82) in a 200-wide sketch is index 82 * 200 + 100 = 16500.
    return frame(button, 0, 0, false)[py * sketch.width + px];
  }

  /** The centre pixel of a button at (100, 100) at rest, on hover and pressed inside. */
  static int[] restHoverPress(Button button) throws Exception {
    int centre = 100 * sketch.width + 100;
    return new int[] {frame(button, 0, 0, false)[centre], frame(button, 100, 100, false)[centre],
        frame(button, 100, 100, true)[centre]};
  }

  static long count(int[] pixels, int colour) {
    return Arrays.stream(pixels).filter(p -> p == colour).count();
  }

  /**
   * Runs on the test thread; only the hit test is checked here, not drawing.
   */
  static boolean inside(Button button, int mouseX, int mouseY) {
    sketch.mouseX = mouseX;
    sketch.mouseY = mouseY;
    return button.isInside();
  }

  static String png(int colour) throws Exception {
    BufferedImage image = new BufferedImage(4, 4, BufferedImage.TYPE_INT_ARGB);
    // Fills all 16 pixels, going row by row with i % 4 as x and i / 4 as y.
    for (int i = 0; i < 16; i++) image.setRGB(i % 4, i / 4, colour);
    // Naming by colour lets repeat calls for one colour overwrite the same file.
    String name = Integer.toHexString(colour) + ".png";
    ImageIO.write(image, "png", dir.resolve(name).toFile());
    return name;
  }

  @Test
  void circularButtonDrawsAGreyCircleAndHitsStrictlyInsideItsRadius() throws Exception {
    Button button = new Button(sketch, 100, 100, 40);
    // Diameter 40 gives radius 20, so 18 pixels above the centre is filled while (115, 115), about
    // 21.2 away, is not.
    assertEquals(GREY, pixel(button, 100, 82));
    assertEquals(WHITE, pixel(button, 115, 115));
    assertTrue(inside(button, 119, 100));
    // Exactly on the radius counts as outside; (112, 116) is also 20 away, since 12² + 16² = 20².
    assertFalse(inside(button, 120, 100));
    assertFalse(inside(button, 112, 116));
  }

  @Test
  void rectangularButtonDrawsACentredRectangleAndExcludesItsEdges() throws Exception {
    Button button = new Button(sketch, 100, 100, 40, 20);
    // A 40 by 20 rectangle centred on (100, 100) spans x 80 to 120 and y 90 to 110.
    assertEquals(GREY, pixel(button, 118, 108));
    assertEquals(WHITE, pixel(button, 100, 113));
    // Corners one pixel in are hits; the edge lines themselves, at 80, 120, 90 and 110, are not.
    assertTrue(inside(button, 81, 91));
    assertTrue(inside(button, 119, 109));
    assertFalse(inside(button, 80, 100));
    assertFalse(inside(button, 120, 100));
    assertFalse(inside(button, 100, 90));
    assertFalse(inside(button, 100, 110));
  }

  @Test
  void backgroundColoursFollowRestHoverAndPress() throws Exception {
    Button button = new Button(sketch, 100, 100, 40, 20);
    // With no colour set, the left edge is not black; after RED is set, that pixel is expected to
    // be the black outline.
    assertNotEquals(0xFF000000, pixel(button, 80, 100), "no outline without alpha");
    button.setBackgroundColor(RED);
    // A single colour serves rest, hover and press.
    assertArrayEquals(new int[] {RED, RED, RED}, restHoverPress(button));
    assertEquals(0xFF000000, pixel(button, 80, 100), "outline with alpha");
    button.setBackgroundColor(RED, GREEN);
    // With two colours, the second covers both hover and press.
    assertArrayEquals(new int[] {RED, GREEN, GREEN}, restHoverPress(button));
    button.setBackgroundColor(RED, GREEN, BLUE);
    assertArrayEquals(new int[] {RED, GREEN, BLUE}, restHoverPress(button));
  }

  @Test
  void backgroundImagesAreResizedAndSwapOnHoverAndPress() throws Exception {
    Button button = new Button(sketch, 100, 100, 40, 20);
    button.setBackgroundImage(png(RED));
    assertArrayEquals(new int[] {RED, RED, RED}, restHoverPress(button));
    // Once an image is set, setting colours afterwards does not change what is drawn.
    button.setBackgroundColor(RED, GREEN);
    assertArrayEquals(new int[] {RED, RED, RED}, restHoverPress(button));
    // The 4 by 4 image is stretched to the 40 by 20 box: one pixel inside the corner is red, while
    // y 112 lies below it and stays white.
    assertEquals(RED, pixel(button, 81, 91));
    assertEquals(WHITE, pixel(button, 100, 112));
    button.setBackgroundImage(png(RED), png(GREEN));
    assertArrayEquals(new int[] {RED, GREEN, GREEN}, restHoverPress(button));
    button.setBackgroundImage(png(RED), png(GREEN), png(BLUE));
    assertArrayEquals(new int[] {RED, GREEN, BLUE}, restHoverPress(button));
  }

  @Test
  void moreThanThreeImagesAreRefusedBeforeAnyLoads() throws Exception {
    Button button = new Button(sketch, 100, 100, 40, 20);
    button.setBackgroundImage(png(RED));
    assertThrows(IllegalArgumentException.class,
        () -> button.setBackgroundImage(png(BLUE), png(BLUE), png(BLUE), png(BLUE)));
    assertEquals(RED, pixel(button, 100, 100));
  }

  @Test
  void textShowsTheSecondStringWhilePressedAndTheHighlightOnHover() throws Exception {
    Button button = new Button(sketch, 100, 100, 160, 60);
    button.setBackgroundColor(GREY, GREY);
    // Run in draw() so text setup happens on the sketch's own thread.
    inDraw(() -> { button.setText("I", "WWW", 30, RED); return null; });
    long normal = count(frame(button, 0, 0, false), RED);
    assertTrue(normal > 0);
    assertEquals(normal, count(frame(button, 100, 100, false), RED));
    // The pressed string "WWW" covers more than twice the red pixels of "I", telling which string
    // is drawn.
    assertTrue(count(frame(button, 100, 100, true), RED) > 2 * normal);
    inDraw(() -> { button.setText("I", "WWW", 30, RED, BLUE); return null; });
    int[] hover = frame(button, 100, 100, false);
    // With a highlight colour, the hovered label uses BLUE and no pixel is left in the text
    // colour.
    assertEquals(0, count(hover, RED));
    assertTrue(count(hover, BLUE) > 0);
  }

  @Test
  void onlyTextWiderThanTheButtonGetsAWarning() throws Exception {
    Button button = new Button(sketch, 50, 50, 30, 30);
    // A 30-pixel-wide button cannot fit the long labels at size 20, so something is expected on
    // System.err, and nothing for "a" and "b".
    assertFalse(errorsOf(() -> button.setText("A very long label", "Another long one", 20, RED)).isEmpty());
    assertEquals("", errorsOf(() -> button.setText("a", "b", 20, RED)));
  }

  static String errorsOf(Runnable job) throws Exception {
    ByteArrayOutputStream errors = new ByteArrayOutputStream();
    PrintStream err = System.err;
    // System.err is replaced for the whole process, so output from other threads in this window is
    // captured too.
    System.setErr(new PrintStream(errors, true));
    try {
      inDraw(() -> { job.run(); return null; });
    } finally {
      System.setErr(err);
    }
    return errors.toString();
  }

  @Test
  void soundsPlayOncePerEntryAndOnClick() throws Exception {
    for (String name : new String[] {"over.wav", "click.wav"}) {
      // 480000 one-byte samples at 8000 Hz mono last 60 seconds, long enough to catch playback in
      // progress.
      byte[] silence = new byte[480000];
      AudioFormat format = new AudioFormat(8000, 8, 1, true, false);
      AudioSystem.write(new AudioInputStream(new ByteArrayInputStream(silence), format, silence.length),
          AudioFileFormat.Type.WAVE, new File(dir.toFile(), name));
    }
    Button button = new Button(sketch, 100, 100, 40);
    button.setSFX(sketch, "over.wav", "click.wav");
    // The players are private fields of Button, read by reflection to observe playback.
    AudioPlayer over = player(button, "mouseoverSound");
    AudioPlayer click = player(button, "clickSound");
    Callable<Boolean> onButton = () -> {
      sketch.mouseX = sketch.mouseY = 100;
      button.display();
      return over.isPlaying();
    };
    // A frame with the mouse away leaves the button off hover, so the next entry counts as new.
    frame(button, 0, 0, false);
    assertFalse(over.isPlaying());
    assertTrue(inDraw(onButton));
    while (over.position() == 0) Thread.sleep(1);
    // Staying on the button must not rewind the sound: the position never falls below its earlier
    // value.
    assertTrue(inDraw(() -> {
      int before = over.position();
      onButton.call();
      return over.position() >= before;
    }));
    while (over.position() < over.length()) Thread.sleep(5);
    // Still on the button after the sound finished, it is not replayed; leaving and returning
    // plays it again.
    assertFalse(inDraw(onButton));
    frame(button, 0, 0, false);
    assertTrue(inDraw(onButton));
    // A hit from isClicked also starts the click sound.
    assertTrue(inDraw(() -> button.isClicked() && click.isPlaying()));
  }

  static AudioPlayer player(Button button, String field) throws Exception {
    java.lang.reflect.Field sound = Button.class.getDeclaredField(field);
    sound.setAccessible(true);
    return (AudioPlayer) sound.get(button);
  }

  @Test
  void lockedButtonShowsItsPressedColourImageAndString() throws Exception {
    Button button = new Button(sketch, 100, 100, 40, 20);
    button.setBackgroundColor(RED, GREEN, BLUE);
    // Locking shows the pressed colour, BLUE, with the mouse away; unlocking returns to the rest
    // colour.
    button.lock();
    assertEquals("locked", button.getState());
    assertEquals(BLUE, pixel(button, 100, 100));
    button.unlock();
    assertEquals("unlocked", button.getState());
    assertEquals(RED, pixel(button, 100, 100));
    button.setBackgroundImage(png(RED), png(GREEN));
    // With two images the second is shown when locked; adding a third image while locked switches
    // to it.
    button.lock();
    assertEquals(GREEN, pixel(button, 100, 100));
    button.setBackgroundImage(png(RED), png(GREEN), png(BLUE));
    assertEquals(BLUE, pixel(button, 100, 100));
    Button label = new Button(sketch, 100, 100, 160, 60);
    inDraw(() -> { label.setText("I", "WWW", 30, RED); return null; });
    long normal = count(frame(label, 0, 0, false), RED);
    label.lock();
    // A locked label shows its pressed string "WWW" without any press.
    assertTrue(count(frame(label, 0, 0, false), RED) > 2 * normal);
  }

  @Test
  void lockAndUnlockAreRefusedWithoutAClickEffect() throws Exception {
    Button button = new Button(sketch, 100, 100, 40);
    button.setBackgroundColor(RED);
    // One colour and one image leave no separate pressed look, so lock and unlock are expected to
    // throw.
    button.setBackgroundImage(png(RED));
    assertThrows(IllegalStateException.class, button::lock);
    assertThrows(IllegalStateException.class, button::unlock);
  }

  @Test
  void isClickedAnswersWhetherTheMouseIsOnTheButton() throws Exception {
    sketch.target = new Button(sketch, 100, 100, 40);
    // postEvent hands the press to the sketch, whose mousePressed records isClicked on the
    // sketch's thread.
    sketch.postEvent(new MouseEvent(null, 0, MouseEvent.PRESS, 0, 100, 100, PApplet.LEFT, 1));
    assertTrue(sketch.clicks.poll(30, TimeUnit.SECONDS));
    // (130, 100) lies 30 from the centre, beyond the radius of 20, so this press is expected to
    // miss.
    sketch.postEvent(new MouseEvent(null, 0, MouseEvent.PRESS, 0, 130, 100, PApplet.LEFT, 1));
    assertFalse(sketch.clicks.poll(30, TimeUnit.SECONDS));
  }
}
