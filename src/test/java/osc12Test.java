/*
 * JUnit tests that host the osc12 applet in a Frame and drive it with synthetic AWT events,
 * checking its fields, label texts, painted pixels and blink thread. host() builds a new frame and
 * applet before each test and close() tears them down, so no applet state carries over between
 * tests. Every interaction goes through on(), which runs it on the event dispatch thread and
 * waits, so an assertion reads state only after the handler has returned. Helpers stack from
 * mouse() to drag(), knobs() and answer(), and at() paints the applet off screen to sample one
 * pixel.
 */
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.awt.Button;
import java.awt.Checkbox;
import java.awt.Color;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.Label;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Proxy;
import java.net.URL;
import java.util.Arrays;
import java.util.Set;
import javax.swing.ImageIcon;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

/**
 * Plays the host's small part: a Frame, an AppletStub whose code base is the folder that
 * mvn package fills for javaws, init() and start(); then drives the applet's own controls.
 */
class osc12Test
 {
  Frame frame;
  /**
   * Created on the event thread in host() and read by the tests on their own thread once
   * invokeAndWait has returned.
   */
  osc12 app;

  @BeforeEach
  void host() throws Exception
   {
    // Resolved against the working directory, so the tests must run from the project root for
    // getImage to find the cursor images checked in the first test.
    URL base = new File("target/osc12/").toURI().toURL();
    // One proxy acts as both stub and context: getAppletContext returns the proxy itself, so the
    // applet's context calls land in this same switch.
    Object host = Proxy.newProxyInstance(getClass().getClassLoader(),
        new Class<?>[] {AppletStub.class, AppletContext.class}, (proxy, m, a) ->
        switch (m.getName())
         {
          case "getCodeBase", "getDocumentBase" -> base;
          case "getAppletContext" -> proxy;
          case "getImage" -> Toolkit.getDefaultToolkit().getImage((URL) a[0]);
          // A null reply to a method with a primitive result makes a proxy throw
          // NullPointerException, so isActive must answer true rather than fall to the default.
          case "isActive" -> true;
          default -> null;
         });
    on(() ->
     {
      frame = new Frame();
      // With no layout manager, the setBounds below sticks, keeping the applet at 615 by 420, the
      // size of the off-screen image in at().
      frame.setLayout(null);
      app = new osc12();
      // The stub goes in before init so that code-base and image lookups made during init reach
      // the proxy.
      app.setStub((AppletStub) host);
      app.setBounds(0, 0, 615, 420);
      frame.add(app);
      frame.setSize(615, 420);
      frame.setVisible(true);
      app.init();
      app.start();
     });
   }

  @AfterEach
  void close() throws Exception
   {
    on(() ->
     {
      // stop comes before destroy; the last test shows stop is what ends the blink thread.
      app.stop();
      app.destroy();
      frame.dispose();
     });
   }

  void on(Runnable task) throws Exception
   {
    // invokeAndWait blocks until the task ends and rethrows a failure inside it as
    // InvocationTargetException, which fails the test.
    EventQueue.invokeAndWait(task);
   }

  void press(Button button) throws Exception
   {
    on(() -> button.dispatchEvent(new ActionEvent(button, ActionEvent.ACTION_PERFORMED, "")));
   }

  void pick(Checkbox box) throws Exception
   {
    on(() ->
     {
      // setState fires no ItemEvent of its own, so the group's selection is set first and the
      // event announcing it is dispatched by hand.
      box.setState(true);
      box.dispatchEvent(new ItemEvent(box, ItemEvent.ITEM_STATE_CHANGED, box, ItemEvent.SELECTED));
     });
   }

  void mouse(int id, int x, int y) throws Exception
   {
    on(() -> app.dispatchEvent(new MouseEvent(app, id, 0, 0, x, y, 1, false, MouseEvent.BUTTON1)));
   }

  void drag(int x, int y, int x2, int y2) throws Exception
   {
    // Press, one drag step and release make a single gesture, so the knob jumps straight to the
    // end point.
    mouse(MouseEvent.MOUSE_PRESSED, x, y);
    mouse(MouseEvent.MOUSE_DRAGGED, x2, y2);
    mouse(MouseEvent.MOUSE_RELEASED, x2, y2);
   }

  /** Drags the X knob to offset x on its track and the Y knob to offset y on its own. */
  void knobs(int x, int y) throws Exception
   {
    // X1 and X2 hold a track's origin and the knob's offset along it; each drag starts on the knob
    // and moves along that track only.
    drag(app.X1[0] + app.X1[2], app.X1[1], app.X1[0] + x, app.X1[1]);
    drag(app.X2[0], app.X2[1] + app.X2[2], app.X2[0], app.X2[1] + y);
   }

  /** Picks the target's kinds and sets the knobs on its values, X being dx pixels off. */
  void answer(int dx) throws Exception
   {
    pick(new Checkbox[] {app.choixX1, app.choixX2, app.choixX3}[app.typ_X]);
    pick(new Checkbox[] {app.choixY1, app.choixY2, app.choixY3}[app.typ_Y]);
    // Offsets 100 and 80 are where a zero voltage puts the knobs, and Y grows upward; for v_X 30,
    // v_Y 20 and dx -5 the offsets are 125 and 60.
    knobs(100 + app.v_X + dx, 80 - app.v_Y);
   }

  /** Presses "Test" n times; the settings of a new trial are always wrong. */
  void test(int n) throws Exception
   {
    for (int k = 0; k < n; k++)
      press(app.tst);
   }

  /** Paints the applet as its host does and reads one pixel. */
  Color at(int x, int y) throws Exception
   {
    // Calling update directly paints a frame synchronously, with no dependence on the host's
    // repaint timing.
    BufferedImage screen = new BufferedImage(615, 420, BufferedImage.TYPE_INT_RGB);
    on(() -> app.update(screen.getGraphics()));
    return new Color(screen.getRGB(x, y));
   }

  String message()
   {
    return app.reponse.getText().trim();
   }

  @Test
  void startShowsTheControlsAndPaintsTheScreen() throws Exception
   {
    // Six checkboxes, five labels and the two buttons make thirteen.
    assertEquals(13, app.getComponentCount());
    assertEquals("[Continu, Sinusoïde, Triangle, Continu, Sinusoïde, Rampe]", Arrays.stream(app.getComponents())
        .filter(c -> c instanceof Checkbox).map(c -> ((Checkbox) c).getLabel()).toList().toString());
    assertEquals(5, Arrays.stream(app.getComponents()).filter(c -> c instanceof Label).count());
    assertEquals("Cliquez sur le bouton \"Essai n° 1\"", app.reponse.getText());
    assertEquals("Essai n° 1", app.chx.getLabel());
    assertTrue(app.chx.isEnabled());
    assertFalse(app.tst.isEnabled());
    assertEquals(app.bleu, at(0, 0));
    assertEquals(app.ecrCol, at(90, 70));
    assertEquals("Tension cont. ou amplitude en Y : 0,0  V", app.labY.getText());
    assertEquals(14, new ImageIcon(app.curseur).getIconWidth());
    assertEquals(14, new ImageIcon(app.curseur_D).getIconWidth());
   }

  @Test
  void newTrialResetsTheSettingsAndDrawsTheScriptedTarget() throws Exception
   {
    pick(app.choixX2);
    knobs(150, 20);
    press(app.chx);
    // A new trial zeroes the kinds and voltages and puts both knobs back at their rest offsets.
    assertArrayEquals(new int[] {0, 0, 0, 0, 100, 80},
        new int[] {app.typX, app.typY, app.vX, app.vY, app.X1[2], app.X2[2]});
    assertSame(app.choixX1, app.choixX.getSelectedCheckbox());
    assertEquals("Les signaux jaune et rouge doivent être superposés", app.reponse.getText());
    assertFalse(app.chx.isEnabled());
    assertTrue(app.tst.isEnabled());
    // Screen y runs downward, so the red target point sits v_Y above the origin Yo.
    assertEquals(Color.red, at(app.Xo + app.v_X, app.Yo - app.v_Y));
    for (int n = 1; n < 10; n++)
     {
      if (n > 1)
       {
        // Three misses reveal the answer and enable the trial button again, which lets the loop
        // walk the scripted kinds of trials 1 to 9.
        test(3);
        press(app.chx);
       }
      assertEquals(app.chX[n], app.typ_X);
      assertEquals(app.chY[n], app.typ_Y);
      if (n == 2)
        assertEquals("La réponse correcte est donnée après 3 erreurs", app.reponse.getText());
     }
   }

  @Test
  void signalKindBoxesSetTheKindsAndMirrorAndClampTheKnobs() throws Exception
   {
    knobs(5, 150);
    pick(app.choixX2);
    pick(app.choixY3);
    // Picking periodic kinds turns the negative settings into their absolute values, 90 and 70.
    assertArrayEquals(new int[] {1, 2, 90, 70}, new int[] {app.typX, app.typY, app.vX, app.vY});
    // The labels are checked only after a frame is painted; 90 units read as 4,5 V, twenty units
    // to the volt.
    at(0, 0);
    assertEquals("Tension cont. ou amplitude en X : 4,5  V", app.labX.getText());
    assertEquals("Tension cont. ou amplitude en Y : 3,5  V", app.labY.getText());
    pick(app.choixY1);
    knobs(150, 75);
    pick(app.choixY2);
    // The continuous Y setting of 5 rises to the amplitude floor of 10 once the sine box is
    // picked.
    assertArrayEquals(new int[] {1, 10}, new int[] {app.typY, app.vY});
    pick(app.choixX3);
    at(0, 0);
    assertEquals(2, app.typX);
    assertEquals("Tension en dents de scie, entre - 5 V et + 5 V", app.labX.getText());
    pick(app.choixX1);
    pick(app.choixY1);
    assertArrayEquals(new int[] {0, 0}, new int[] {app.typX, app.typY});
   }

  @Test
  void knobsSetTheVoltagesWithinTheirClamps() throws Exception
   {
    knobs(10, 250);
    // Offset 10 gives 10 - 100 = -90; offset 250 gives 80 - 250 = -170, held at the -80 bound.
    assertArrayEquals(new int[] {-90, -80}, new int[] {app.vX, app.vY});
    at(0, 0);
    assertEquals("Tension cont. ou amplitude en X : - 4,5  V", app.labX.getText());
    assertEquals("Tension cont. ou amplitude en Y : - 4,0  V", app.labY.getText());
    // 160 is held at 100 and 110 at 80.
    knobs(260, -30);
    assertArrayEquals(new int[] {100, 80}, new int[] {app.vX, app.vY});
    pick(app.choixX2);
    pick(app.choixY2);
    knobs(40, 75);
    assertArrayEquals(new int[] {10, 10}, new int[] {app.vX, app.vY});
    // A drag that starts off both knobs moves neither.
    drag(300, 300, 20, 20);
    assertArrayEquals(new int[] {10, 10}, new int[] {app.vX, app.vY});
   }

  @Test
  void testJudgesTheAnswerAndShowsItAfterThreeMisses() throws Exception
   {
    press(app.chx);
    // Five units off in X still passes; the next trial's six units fail.
    answer(-5);
    press(app.tst);
    assertEquals("Votre réponse est juste", message());
    assertEquals(1, app.res[1]);
    // Result squares stand 16 pixels apart down the right side, green here for a first-try success
    // coded 1.
    assertEquals(app.vert, at(579, 26));
    assertEquals("Essai n° 2", app.chx.getLabel());
    assertTrue(app.chx.isEnabled());
    assertFalse(app.tst.isEnabled());

    press(app.chx);
    answer(-6);
    press(app.tst);
    assertEquals("Réponse fausse : modifiez vos réglages.", message());
    assertEquals(2, app.res[2]);
    assertTrue(app.tst.isEnabled());
    test(2);
    assertEquals("Voici la bonne réponse", message());
    // A miss is coded 2 and becomes 6 once the third miss shows the answer, which also copies the
    // target into the settings.
    assertEquals(6, app.res[2]);
    assertEquals(app.rouge, at(579, 42));
    assertArrayEquals(new int[] {app.typ_X, app.typ_Y, app.v_X, app.v_Y},
        new int[] {app.typX, app.typY, app.vX, app.vY});
    assertSame(app.choixX2, app.choixX.getSelectedCheckbox());
    assertEquals("Essai n° 3", app.chx.getLabel());
    assertTrue(app.chx.isEnabled());
    assertFalse(app.tst.isEnabled());

    press(app.chx);
    test(1);
    answer(0);
    pick(app.choixY3);
    press(app.tst);
    // A triangle in Y is accepted for this target, with a note that the sine also fits.
    assertEquals("2 solutions possibles pour Y : sinusoïde et triangle", message());
    press(app.chx);
    test(2);
    assertEquals("Réponse fausse : modifiez vos réglages.", message());
    assertTrue(app.tst.isEnabled());
   }

  @Test
  void essaiElevenClearsTheScoreSquares() throws Exception
   {
    for (int n = 1; n <= 10; n++)
     {
      press(app.chx);
      test(3);
     }
    // After ten trials each answered by the program, the tenth entry holds 6.
    assertEquals(6, app.res[10]);
    press(app.chx);
    assertArrayEquals(new int[12], app.res);
    assertEquals(app.BG, at(579, 26));
    // One miss and then a right answer are coded 3.
    test(1);
    answer(0);
    press(app.tst);
    assertEquals(3, app.res[1]);
   }

  /** Waits at most 1 s for the blink thread to flip clign, and tells when it did. */
  long toggle() throws Exception
   {
    boolean shown = app.clign;
    // The 1 s budget is well above the blink period that the test below accepts.
    long end = System.currentTimeMillis() + 1000;
    while (app.clign == shown)
     {
      assertTrue(System.currentTimeMillis() < end, "no blink");
      Thread.sleep(5);
     }
    return System.currentTimeMillis();
   }

  @Test
  void blinkShowsAndHidesTheFigureAndHoldingTheMousePausesIt() throws Exception
   {
    long first = toggle();
    Color one = at(app.Xo, app.Yo);
    long period = toggle() - first;
    Color other = at(app.Xo, app.Yo);
    // The period must lie between 400 and 650 ms, and the origin alternates orange and red.
    assertTrue(period > 400 && period < 650, "period " + period);
    assertEquals(Set.of(Color.orange, Color.red), Set.of(one, other));
    mouse(MouseEvent.MOUSE_PRESSED, 10, 410);
    // While the mouse is held, clign must not change for 1.2 s, longer than two periods.
    boolean held = app.clign;
    for (long end = System.currentTimeMillis() + 1200; System.currentTimeMillis() < end; Thread.sleep(5))
      assertEquals(held, app.clign);
    mouse(MouseEvent.MOUSE_RELEASED, 10, 410);
    toggle();
   }

  @Test
  void hostStopEndsTheBlinkThreadAndStartRunsExactlyOne() throws Exception
   {
    on(app::stop);
    // 700 ms exceeds one period, giving the thread time to see the stop and leave run.
    Thread.sleep(700);
    assertEquals(0, blinkers());
    // A quick start, stop, start must end with exactly one blink thread running.
    on(() ->
     {
      app.clign = false;
      app.start();
      app.stop();
      app.start();
     });
    Thread.sleep(700);
    assertEquals(1, blinkers());
   }

  static long blinkers()
   {
    // Counts live threads whose stack has a run frame in class osc12.
    return Thread.getAllStackTraces().values().stream().filter(stack -> Arrays.stream(stack)
        .anyMatch(f -> f.getClassName().equals("osc12") && f.getMethodName().equals("run"))).count();
   }
 }
