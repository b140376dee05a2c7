/*
 * Runs an oscilloscope exercise applet. Each question draws a hidden target pair of X and Y
 * signals and shows its X–Y trace in red. The user sets the signal types with checkboxes and the
 * voltages with two sliders until the orange trace matches. A background thread toggles clign
 * every half second and repaints, so the user's X–Y trace blinks. update builds each frame in an
 * offscreen image through fond, courbe_th and courbes, then copies it to the screen. The trial
 * button draws a target with tir_sort; the test button checks the answer with test, scores it in
 * res, and after three misses copies the target in with correct.
 */
import java.applet.Applet;
import java.awt.Button;
import java.awt.Checkbox;
import java.awt.CheckboxGroup;
import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Label;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

/**
 * Keeps all exercise state in fields shared by the drawing methods, the repaint thread and the AWT
 * listeners; values are in screen pixels and the labels divide them by 20 to show volts, so vX =
 * 50 is shown as 2,5 V.
 */
public class osc12 extends Applet implements Runnable
 {
  int width = 615;
  int height = 420;
  /**
   * Centre of the X–Y screen; the screen spans ±100 px horizontally and ±80 px vertically around
   * it.
   */
  int Xo = 140;
  int Yo = 100;
  /**
   * Xvy is the left edge of the Y-versus-time plot and Yvx the top of the X-versus-time plot, both
   * placed relative to the screen centre.
   */
  int Xvy = Xo+ 170;
  int Yvx = Yo + 127;
  int sX, sY;
  /**
   * Each slider is {x origin, y origin, knob offset}; X1 is the horizontal X slider, 200 px long,
   * whose knob offset minus 100 gives vX, so the default offset 100 is 0 V.
   */
  int[] X1 = {Xo - 100, Yo + 101, 100};
  /**
   * X2 is the vertical Y slider, 160 px long; vY = 80 - offset, so offset 0 is the top (+80 px, 4
   * V) and 160 the bottom.
   */
  int[] X2 = {Xo + 135, Yo - 80, 80};
  int vX = X1[2] - 100;
  int vY = 80 - X2[2];
  /**
   * User's chosen types: 0 continuous, 1 sine, 2 ramp for X or triangle for Y.
   */
  int typX = 0;
  int typY = 0;
  /**
   * Target types and values drawn by tir_sort, coded like typX, typY, vX and vY.
   */
  int typ_X = 0;
  int typ_Y = 0;
  int v_X, v_Y;
  /**
   * Shared loop counter used by the drawing methods and the button listener.
   */
  int i;
  /**
   * no_q is the 1-based question number and keeps growing past 10; noq maps it to a score slot
   * 1..10.
   */
  int no_q = 1;
  int noq = 0;
  /**
   * Count of wrong tests on the current question; the third one reveals the answer.
   */
  int nb_ess;
  /**
   * Score per slot 1..10: 0 unanswered, 1 right at the first test, 3 or more after a miss, since
   * each miss adds 2 and a success adds 1.
   */
  int[] res = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
  /**
   * Which rule in test matched: 1 same types, 2 sine versus triangle on Y, 3 full-amplitude sine
   * versus ramp on X.
   */
  int mess;
  int[] typ = {0, 1, 2};
  /**
   * Types imposed on questions 1..9, indexed by no_q with index 0 unused; for example question 3
   * gives chX 0 and chY 1, a continuous X with a sine Y.
   */
  int[] chX = {0, 0, 1, 0, 0, 1, 1, 2, 2, 1, 2, 1};
  int[] chY = {0, 0, 0, 1, 2, 1, 2, 0, 1, 2, 2, 1};
  /**
   * Candidate target values in multiples of 10 px (0,5 V) with 0 left out; the X2 and Y2 lists
   * hold the positive amplitudes used for periodic signals.
   */
  int[] listX1 = {-90, -80, -70, -60, -50, -40, -30, -20, -10, 10, 20, 30, 40, 50, 60, 70, 80, 90};
  int[] listY1 = {-80, -70, -60, -50, -40, -30, -20, -10, 10, 20, 30, 40, 50, 60, 70, 80};
  int[] listX2 = {20, 30, 40, 50, 60, 70, 80, 90};
  int[] listY2 = {20, 30, 40, 50, 60, 70, 80};
  Button chx, tst;
  CheckboxGroup choixX, choixY;
  Checkbox choixX1, choixX2, choixX3;
  Checkbox choixY1, choixY2, choixY3;
  /**
   * clign shows or hides the blinking user trace; fixe stops the blinking while a mouse button is
   * held; juste is set by test on a match and cleared by the listener.
   */
  boolean clign = true;
  boolean fixe = false;
  boolean juste = false;
  double t = 0;
  int no;
  /**
   * Slider being dragged: 0 none, 1 the X slider, 2 the Y slider.
   */
  int choix = 0;
  Color ecrCol = new Color(13, 110, 207);
  Color bleu = new Color(10, 73, 136);
  Color rouge = new Color(204, 0, 0);
  Color vert = new Color(0, 200, 0);
  Color marr = new Color(203, 85, 14);
  Color marr2 = new Color(251, 144, 23);
  Color bleu2 = new Color(15, 141, 250);
  Color noir = new Color(39, 39, 39);
  Image ima, curseur, curseur_D;
  Font fSS0, fSS;
  /**
   * g draws on the applet, h on the offscreen image ima where every frame is built.
   */
  Graphics g, h;
  final Color BG = new Color(241, 237, 230);
  Label labX, labY, labX0, labY0, reponse;
  /**
   * Repaint thread; run loops only while this field still holds it, so clearing it in stop ends
   * the loop, and volatile makes that change visible to the thread.
   */
  volatile Thread thr = null;
  String[] text = {"+", "-"};
  int ind;
  double pi = Math.PI;

  /**
   * Sizes the offscreen buffer to the applet, loads the knob images and installs the mouse
   * handlers; widgets are placed by absolute bounds because the layout is null.
   */
  public void init()
   {
    width = getSize().width;
    height = getSize().height;
    fSS0 = new Font("Helvetica", Font.PLAIN, 12);
    fSS = new Font("Helvetica", Font.BOLD, 12);
    curseur = getImage(getCodeBase(), "curs14.gif");
    curseur_D = getImage(getCodeBase(), "curs14d.gif");
    g = getGraphics();
    ima = createImage(width, height);
    h = ima.getGraphics();
    setLayout(null);

    //Mouse handler for graph:
    addMouseListener(new MHandler(this));
    addMouseMotionListener(new MMHandler(this));
   }

  /**
   * Starts the blink thread and builds the checkboxes, labels and buttons at fixed positions; of
   * the two buttons only the trial button starts enabled, so a question must be drawn before a
   * test.
   */
  public void start()
   {
    thr = new Thread(this);
    thr.start();
    choixY = new CheckboxGroup();
    choixY1 = new Checkbox("Continu", true, choixY);
    choixY1.addItemListener(new BoxListener());
    add_comp(choixY1, fSS0, BG, 305, 225, 70, 15);
    choixY2 = new Checkbox("Sinusoïde", false, choixY);
    choixY2.addItemListener(new BoxListener());
    add_comp(choixY2, fSS0, BG, 395, 225, 80, 15);
    choixY3 = new Checkbox("Triangle", false, choixY);
    choixY3.addItemListener(new BoxListener());
    add_comp(choixY3, fSS0, BG, 495, 225, 70, 15);

    choixX = new CheckboxGroup();
    choixX1 = new Checkbox("Continu", true, choixX);
    choixX1.addItemListener(new BoxListener());
    add_comp(choixX1, fSS0, BG, 305, 300, 70, 15);
    choixX2 = new Checkbox("Sinusoïde", false, choixX);
    choixX2.addItemListener(new BoxListener());
    add_comp(choixX2, fSS0, BG, 395, 300, 80, 15);
    choixX3 = new Checkbox("Rampe", false, choixX);
    choixX3.addItemListener(new BoxListener());
    add_comp(choixX3, fSS0, BG, 495, 300, 70, 15);

    labY = new Label();
    add_comp(labY, fSS0, BG, 305, 250, 235, 15);
    labX0 = new Label();
    labX0.setForeground(bleu);
    add_comp(labX0, fSS, BG, 305, 275, 140, 15);
    labY0 = new Label();
    labY0.setForeground(marr);
    add_comp(labY0, fSS, BG, 305, 200, 140, 15);
    labX = new Label();
    add_comp(labX, fSS0, BG, 305, 325, 300, 15);

    reponse = new Label("Cliquez sur le bouton \"Essai n° 1\"", Label.CENTER);
    reponse.setForeground(Color.white);
    add_comp(reponse, fSS, bleu, 290, 350, 300, 25);
    chx = new Button("Essai n° 1");
    chx.setForeground(marr);
    add_comp(chx, fSS, Color.lightGray, 290, 380, 150, 25);
    tst = new Button("Test");
    tst.setForeground(marr);
    add_comp(tst, fSS, Color.lightGray, 440, 380, 150, 25);

    BListener blistener = new BListener();
    chx.addActionListener(blistener);
    tst.addActionListener(blistener);
    tst.setEnabled(false);
   }

  /**
   * Removes the widgets that start rebuilds and ends the blink loop by clearing thr.
   */
  public void stop()
   {
    removeAll();
    thr = null;
   }

  public void destroy()
   {
    h.dispose();
    ima.flush();
   }

  /**
   * Every 500 ms flips clign, unless a slider is held, and repaints, so the orange X–Y trace
   * blinks with a one-second period.
   */
  public void run()
   {
    while (thr == Thread.currentThread())
     {
      if (!fixe)
        clign = !clign;
      repaint();
      try
       {
        Thread.sleep(500);
       }
      catch (InterruptedException ie)
       {
       }
     }
   }

  /**
   * Resets the user's controls to continuous 0 V with centred sliders before a new question, and
   * resets the checkboxes so they agree with typX and typY.
   */
  public void init0(Graphics g)
   {
    typX = 0;
    typY = 0;
    vX = 0; vY = 0;
    X1[2] = 100; X2[2] = 80;
    typ_X = 0; typ_Y = 0;
    v_X = 0; v_Y = 0;
    labX.setVisible(true);
    choixX.setSelectedCheckbox(choixX1);
    choixY.setSelectedCheckbox(choixY1);
    clign = true;
    repaint();
   }

  /**
   * Paints the static background into the offscreen image: the X–Y screen with a 20 px grid, the
   * Y(t) and X(t) plots with axes, the ten score boxes and the voltage labels.
   */
  void fond()
   {
    h.setColor(bleu);
    h.fillRect(0, 0, width, height);
    h.setColor(BG);
    h.fillRect(2, 2, width - 4, height - 4);
    h.draw3DRect(285, 195, 300, 180, false);
    h.setColor(ecrCol);
    h.fillRect(Xo - 100, Yo - 80, 200, 160);
    h.setColor(noir);
    h.draw3DRect(Xo - 105, Yo - 84, 208, 168, false);
    h.drawLine(Xo - 100, Yo, Xo + 100, Yo);
    h.drawLine(Xo, Yo - 80, Xo, Yo + 80);
    // Grid lines every 20 px (1 V), skipping the centre axis drawn above.
    for (i = -3; i <= 3; i++)
     {
      if (i != 0)
        pointill(Xo - 100, Yo + 20 * i, Xo + 100, Yo + 20 * i, 5, noir);
     }
    for (i = -4; i <= 4; i++)
     {
      if (i != 0)
        pointill(Xo - 20 * i, Yo - 80, Xo - 20 * i, Yo + 80, 5, noir);
     }
    h.setColor(marr);
    vecteur(h, Xvy, Yo, Xvy + 225, Yo, true);
    vecteur(h, Xvy, Yo + 80, Xvy, Yo - 90, true);
    for (i = -4; i <= 4; i++)
     {
      if (i != 0)
        pointill(Xvy, Yo + 20 * i, Xvy + 200, Yo + 20 * i, 5, noir);
     }
    // Dashed marks at 100 and 200 px along t, a half and a full period of the Y(t) trace.
    pointill(Xvy + 100, Yo - 80, Xvy + 100, Yo + 80, 5, bleu);
    pointill(Xvy + 200, Yo - 80, Xvy + 200, Yo + 80, 5, bleu);
    h.setColor(marr);
    h.drawString("vy", Xvy - 20, 20);
    h.drawString("t", Xvy + 220, Yo + 20);
    h.setColor(bleu);
    vecteur(h, Xo - 100, Yvx, Xo + 120, Yvx, true);
    vecteur(h, Xo, Yvx, Xo, Yvx + 180, true);
    for (i = -5; i <= 5; i++)
     {
      if (i != 0)
        pointill(Xo - 20 * i, Yvx, Xo - 20 * i, Yvx + 160, 5, noir);
     }
    pointill(Xo - 100, Yvx + 80, Xo + 100, Yvx + 80, 5, bleu);
    pointill(Xo - 100, Yvx + 160, Xo + 100, Yvx + 160, 5, bleu);
    h.drawString("vx", Xo + 110, Yvx + 20);
    h.drawString("t", Xo + 10, Yvx + 180);
    // Score boxes for slots 1..10, 16 px apart: green for res 1, red for any miss, empty if
    // unanswered.
    for (i = 1; i < 11; i++)
     {
      if (res[i] == 1)
       {
        h.setColor(vert);
        h.fillRect(573, 4 + 16 * i, 12, 12);
       }
      if (res[i] > 1)
       {
        h.setColor(rouge);
        h.fillRect(573, 4 + 16 * i, 12, 12);
       }
      h.setColor(bleu);
      h.drawRect(573, 4 + 16 * i, 12, 12);
     }
    h.setColor(Color.red);
    h.setFont(fSS);
    labX0.setText("Tension sur la voie X :");
    labY0.setText("Tension sur la voie Y :");
    // A ramp has no settable value, so its label shows the fixed sweep instead of vX.
    if (typX == 2)
      labX.setText("Tension en dents de scie, entre - 5 V et + 5 V");
    else
      labX.setText("Tension cont. ou amplitude en X : " + arrondi(vX / 20.0, 1, 1) + "  V");
    // For example vY = -30 px gives arrondi(-1.5, 1, 1), shown as - 1,5 V.
    labY.setText("Tension cont. ou amplitude en Y : " + arrondi(vY / 20.0, 1, 1) + "  V");

   }

  /**
   * Draws the user's side: both sliders, the Y(t) and X(t) traces and, while clign is on, the
   * orange X–Y trace built by pairing X and Y samples of the same index.
   */
  void courbes()
   {
    // Row k of each table is the waveform for type k: YY has 201 samples over one period for Y(t),
    // XX 161 samples for the 160 px tall X(t) plot, and ZZ 201 samples of X matched index by index
    // with YY.
    int[][] XX = new int[3][201];
    int[][] YY = new int[3][201];
    int[][] ZZ = new int[3][201];
    for (i = 0; i < 201; i++)
     {
      YY[0][i] = vY;
      YY[1][i] = (int)(vY * Math.sin(2 * pi * i / 200.0));
      // asin(sin θ) is a triangle between -π/2 and π/2, so the 2/π factor gives peaks of exactly
      // ±vY, like the sine.
      YY[2][i] = (int)(vY * (2 / pi) * Math.asin(Math.sin(2 * pi * i / 200.0)));
     }
    for (i = 0; i < 161; i++)
     {
      XX[0][i] = vX;
      XX[1][i] = (int)(vX * Math.sin(2 * pi * i / 160.0));
      // The ramp sweeps -100 to +100 px whatever vX is: 1.25 px per sample over 160 samples here,
      // 1 px per sample in ZZ.
      XX[2][i] = (int)(-100 + 1.25 * i);
     }
    for (i = 0; i < 201; i++)
     {
      ZZ[0][i] = vX;
      ZZ[1][i] = (int)(vX * Math.sin(2 * pi * i / 200.0));
      ZZ[2][i] = -100 + i;
     }

    h.setColor(bleu);
    // Marks the knob on the full X slider; no X slider is drawn for the ramp.
    if (typX < 2)
      h.drawLine(X1[0] + X1[2], X1[1] - 15, X1[0] + X1[2], X1[1] + 20);
    h.drawLine(X2[0] - 15, X2[1] + X2[2], X2[0] + 20, X2[1] + X2[2]);
    // Continuous X uses the 200 px slider filled from its centre; sine X uses a 100 px slider
    // starting at the centre with knob offset vX, so amplitudes of 10..90 px.
    if (typX == 0)
      curseur(X1[0], X1[1], 200, 6, X1[2], bleu, bleu2, 1, true);
    if (typX == 1)
      curseur(X1[0] + 100, X1[1], 100, 6, vX, bleu, bleu2, 0, true);
    // Continuous Y uses the full 160 px slider filled from the middle; a periodic Y uses the top
    // 80 px with knob offset 80 - vY, filled from the knob down to the middle.
    if (typY == 0)
      curseur(X2[0], X2[1], 6, 160, 80 - vY, marr, marr2, 1, false);
    if (typY > 0)
      curseur(X2[0], X2[1], 6, 80, 80 - vY, marr, marr2, 0, false);
    h.setColor(bleu);
    h.setFont(fSS0);
    h.drawString("0", Xvy - 15, Yo + 5);
    h.drawString("0", Xo - 3, Yvx - 5);
    h.setFont(fSS);
    if (typX == 2)
      h.drawString("La rampe simule la base de temps.", Xo - 100, Yo + 110);
    h.setColor(Color.orange);
    // Y(t) runs right from Xvy at one pixel per sample, positive values upward.
    for (i = 0; i < 200; i++)
     {
      traitEpais(Xvy + i, Yo - YY[typY][i], Xvy + i + 1, Yo - YY[typY][i + 1]);
     }
    // X(t) runs downward from Yvx at one pixel per sample, with X values horizontal so they line
    // up with the X–Y screen above.
    for (i = 0; i < 160; i++)
     {
      if (typX == 2)
        traitEpais(Xo - 100, Yvx + 160, Xo + 100, Yvx + 160);
      traitEpais(Xo + XX[typX][i], Yvx + i, Xo + XX[typX][i + 1], Yvx + i + 1);
     }
    if (clign)
     {
      for (i = 0; i < 200; i++)
        traitEpais(Xo + ZZ[typX][i], Yo - YY[typY][i], Xo + ZZ[typX][i + 1], Yo - YY[typY][i + 1]);
      // With both signals constant the trace is a single point, so a 6 px dot makes it visible.
      if (typX == 0 && typY == 0)
        h.fillOval(Xo + vX - 3, Yo - vY - 3, 6, 6);
     }
   }

  /**
   * Draws the target X–Y trace in red from typ_X, typ_Y, v_X and v_Y with the same waveform tables
   * as courbes; update calls it before courbes, so the orange trace lies on top when they match.
   */
  void courbe_th()
   {
    int[][] XX = new int[3][201];
    int[][] YY = new int[3][201];
    int[][] ZZ = new int[3][201];
    for (i = 0; i < 201; i++)
     {
      YY[0][i] = v_Y;
      YY[1][i] = (int)(v_Y * Math.sin(2 * pi * i / 200.0));
      YY[2][i] = (int)(v_Y * (2 / pi) * Math.asin(Math.sin(2 * pi * i / 200.0)));
     }
    for (i = 0; i < 161; i++)
     {
      XX[0][i] = v_X;
      XX[1][i] = (int)(v_X * Math.sin(2 * pi * i / 160.0));
      XX[2][i] = (int)(-100 + 1.25 * i);
     }
    for (i = 0; i < 201; i++)
     {
      ZZ[0][i] = v_X;
      ZZ[1][i] = (int)(v_X * Math.sin(2 * pi * i / 200.0));
      ZZ[2][i] = -100 + i;
     }
    h.setColor(Color.red);
    for (i = 0; i < 200; i++)
     {
      traitEpais(Xo + ZZ[typ_X][i], Yo - YY[typ_Y][i], Xo + ZZ[typ_X][i + 1], Yo - YY[typ_Y][i + 1]);
     }
    if (typ_X == 0 && typ_Y == 0)
      h.fillOval(Xo + v_X - 3, Yo - v_Y - 3, 6, 6);
   }

  /**
   * Copies the target into the user's settings and moves the sliders and checkboxes to match;
   * offsets invert vX = X1[2] - 100 and vY = 80 - X2[2], so v_Y = 40 gives X2[2] = 40.
   */
  void correct()
   {
    typX = typ_X;
    typY = typ_Y;
    vX = v_X;
    vY = v_Y;
    nb_ess = 0;
    X1[2] = 100 + v_X;
    if (typ_X == 0)
      choixX.setSelectedCheckbox(choixX1);
    if (typ_X == 1)
      choixX.setSelectedCheckbox(choixX2);
    if (typ_X == 2)
      choixX.setSelectedCheckbox(choixX3);
    if (typ_Y == 0)
     {
      choixY.setSelectedCheckbox(choixY1);
      X2[2] = 80 - v_Y;
     }
    if (typ_Y == 1)
     {
      choixY.setSelectedCheckbox(choixY2);
      X2[2] = 80 - v_Y;
     }
    if (typ_Y == 2)
     {
      choixY.setSelectedCheckbox(choixY3);
      X2[2] = 80 - v_Y;
     }
   }

  /**
   * Accepts the answer when both values are within 5 px (0,25 V) of the target and the types match
   * or give the same X–Y picture. A ramp value is first set to 100, so a ramp counts as a
   * full-amplitude X. Rule 2 covers a constant X with sine or triangle Y, both a vertical segment.
   * Rule 3 covers a constant Y with a full-amplitude sine X or a ramp, both the full horizontal
   * line. test only sets juste, and mess keeps the last rule that matched.
   */
  boolean test()
   {
    if (typ_X == 2)
      v_X = 100;
    if (typX == 2)
      vX = 100;

    boolean comp = (vX > v_X - 6 && vX < v_X + 6 && vY > v_Y - 6 && vY < v_Y + 6);
    boolean just1 = (typX == typ_X && typY == typ_Y);
    boolean just2 = (typ_X == 0 && typX == 0 && typ_Y > 0 && typY > 0);
    boolean just3 = (typ_Y == 0 && typY == 0
        && ((typ_X == 2 && typX == 1 && v_X == 100)
        || (typ_X == 1 && typX == 2 && vX == 100)));
    if (just1) mess = 1;
    if (just2) mess = 2;
    if (just3) mess = 3;
    if (comp && (just1 || just2 || just3))
      juste = true;
    return juste;
   }

  /**
   * Returns an index in 0..n-1 by reducing a draw in 0..99 modulo n; for n = 18 a draw of 57 gives
   * 3.
   */
  int aleat(int n)
   {
    int ch_n = (int)(Math.random() * 100);
    return ch_n % n;
   }

  /**
   * Draws the next target: questions 1..9 take their types from chX and chY and only the value is
   * random; later questions draw the types too. Values come from the matching list, except that a
   * ramp uses 100.
   */
  public void tir_sort()
   {
    if (no_q < 10)
     {
      if (chX[no_q] == 0)
       {
        typ_X = 0;
        v_X = listX1[aleat(18)];
       }
      if (chX[no_q] == 1)
       {
        typ_X = 1;
        v_X = listX2[aleat(8)];
       }
      if (chX[no_q] == 2)
       {
        typ_X = 2;
        v_X = 100;
       }
      if (chY[no_q] == 0)
       {
        typ_Y = 0;
        v_Y = listY1[aleat(16)];
       }
      if (chY[no_q] == 1)
       {
        typ_Y = 1;
        v_Y = listY2[aleat(7)];
       }
      if (chY[no_q] == 2)
       {
        typ_Y = 2;
        v_Y = listY2[aleat(7)];
       }
     }
    else
     {
      // From question 10 on both types are random in 0..2.
      typ_X = aleat(3);
      typ_Y = aleat(3);
      if (typ_X == 0)
        {v_X = listX1[aleat(18)];}
      if (typ_X == 1)
        v_X = listX2[aleat(8)];
      if (typ_X == 2)
        v_X = 100;
      if (typ_Y == 0)
         v_Y = listY1[aleat(16)];
      if (typ_Y > 0)
         v_Y = listY2[aleat(7)];
     }
    repaint();
   }

  /**
   * Delegates to update so every repaint rebuilds the full frame offscreen.
   */
  public void paint(Graphics g)
   {
    update(g);
   }

  /**
   * Draws background, target and user traces in that order into ima, then copies it in one call
   * without first clearing the applet as the default update does.
   */
  public void update(Graphics g)
   {
    fond();
    courbe_th();
    courbes();
    g.drawImage(ima, 0, 0, this);
   }

  /**
   * Places a widget at absolute bounds with the given font and background, then adds it to the
   * applet.
   */
  void add_comp (Component component, Font fnt, Color color, int x, int y, int lx, int ly)
   {
    component.setBounds(x, y, lx, ly);
    component.setFont(fnt);
    component.setBackground(color);
    add(component);
   }

  /**
   * Draws a slider of lx by ly px at (xx, yy) with its knob curs px from the start. With rempl 0
   * the fill runs from the start to the knob when horizontal, or from the knob to the end when
   * vertical. Otherwise it runs between the midpoint and the knob, so curs 150 on a 200 px slider
   * fills 100..150. A grey pentagon and the knob image mark the knob.
   */
  public void curseur(int xx, int yy, int lx, int ly, int curs, Color col, Color col2,
      int rempl, boolean horiz)
   {
    h.setColor(Color.lightGray);
    if (horiz)
      traitEpais(xx + 2, yy + 2, xx + lx, yy + 2);
    else
      traitEpais(xx + 2, yy + 2, xx + 2, yy + ly);
    h.setColor(col2);
    if (horiz)
     {
      if (rempl == 0)
        h.fillRect(xx+2, yy, curs, ly);
      if (rempl > 0 && curs >= lx / 2)
        h.fillRect(xx + lx / 2, yy, curs - lx / 2, ly);
      if (rempl > 0 && curs < lx / 2)
        h.fillRect(xx + curs, yy, lx / 2 - curs, ly);
     }
    else
     {
      if (rempl == 0)
        h.fillRect(xx, yy + curs, lx, ly - curs);
      if (rempl > 0 && curs >= ly / 2)
        h.fillRect(xx, yy + ly / 2, lx, curs - ly / 2);
      if (rempl > 0 && curs < ly / 2)
        h.fillRect(xx, yy + curs, lx, ly / 2 - curs);
     }
    h.setColor(col);

    if (horiz)
     {
      if (rempl == 0)
        traitEpais(xx + 2, yy + 4, xx + curs, yy + 4);
      else
        traitEpais(xx + lx / 2, yy + 4, xx + curs, yy + 4);
     }
    else
     {
      if (rempl == 0)
        traitEpais(xx + 4, yy + curs, xx + 4, yy + ly);
      else
        traitEpais(xx + 4, yy + curs, xx + 4, yy + ly / 2);
     }
    h.setColor(Color.darkGray);
    h.drawRoundRect(xx, yy, lx, ly, 2, 2);
    int[] curX = new int[5];
    int[] curY = new int[5];
    int xx0, yy0;
    if (horiz)
     {
      xx0 = xx + curs;
      curX[0] = xx0 - 5; curX[1] = xx0 + 5; curX[2] = xx0 + 5; curX[3] = xx0; curX[4] = xx0 - 5;
      curY[0] = yy - 3; curY[1] = yy - 3; curY[2] = yy + 7; curY[3] = yy + 10; curY[4] = yy + 7;
     }
    else
     {
      yy0 = yy + curs;
      curX[0] = xx - 3; curX[1] = xx + 6; curX[2] = xx + 10; curX[3] = xx + 6; curX[4] = xx - 3;
      curY[0] = yy0 - 6; curY[1] = yy0 - 6; curY[2] = yy0; curY[3] = yy0 + 6; curY[4] = yy0 + 6;
     }
    h.setColor(Color.gray);
    h.fillPolygon(curX, curY, 5);
    h.setColor(Color.darkGray);
    h.drawPolygon(curX, curY, 5);
    if (horiz)
      h.drawImage(curseur, xx + curs - 7, yy - 4, this);
    else
      h.drawImage(curseur_D, xx - 3, yy + curs - 6, this);
   }

  /**
   * Tests the pointer position last stored in sX and sY, not an argument, against the given
   * rectangle.
   */
  public boolean select_X(int x, int y, int lx, int ly)
   {
    Rectangle rR = new Rectangle(x, y, lx, ly);
    return rR.contains(sX, sY);
   }

  /**
   * Draws a dashed line by cutting it into n steps of about dp px and drawing every other one; a
   * 200 px line with dp 5 gives n = 40 and 20 dashes, and a line shorter than dp draws nothing.
   */
  void pointill(int xi, int yi, int xf, int yf, int dp, Color col)
   {
    double dx = xf - xi;
    double dy = yf - yi;
    double k = Math.sqrt(dx * dx + dy * dy);
    int n = (int)(k / dp);
    h.setColor(col);
    for (int i = 0; i < n; i += 2)
     {
      h.drawLine((int)(xi + i * dx / n), (int)(yi + i * dy / n),
          (int)(xi + (i + 1) * dx / n), (int)(yi + (i + 1) * dy / n));
     }
   }

  /**
   * Draws a 2 px line by repeating it one pixel below when it is mostly horizontal, or one pixel
   * to the right otherwise, so the thickness lies across the stroke.
   */
  public void traitEpais(int xi, int yi, int xf, int yf)
   {
    h.drawLine(xi, yi, xf, yf);
    if (Math.abs(xf - xi) > Math.abs(yf - yi))
      h.drawLine(xi, yi + 1, xf, yf + 1);
    else
      h.drawLine(xi + 1, yi, xf + 1, yf);
   }

  /**
   * Formats d rounded to p decimals, with a point when pt is 0 and d ≥ 0 and a comma otherwise; d
   * = 2.5, p = 1 gives n = 25 and 2,5, while d = -0.5 gives n = 5, an empty integer part replaced
   * by 0, and - 0,5. Digits are left-padded with zeros to at least p places.
   */
  String arrondi(double d, int p, int pt)
   {
    String s;
    int len;
    int n = Math.abs((int)Math.round(d * Math.pow(10, p)));
    String digits = ("" + n);
    for (len = digits.length(); len < p; len = digits.length())
      {digits = "0" + digits;}
    s = digits.substring(0, len - p);
    if ((len - p) == 0)
      s = "0";
    String decimals = digits.substring(len - p, len);
    if (d >= 0)
     {
      if (pt == 0)
        s = s + "." + decimals;
      else
        s = s + "," + decimals;
     }
    if (d < 0)
      s = "- " + s + "," + decimals;
    return s;
   }

  /**
   * Draws an arrow from (xi, yi) to (xf, yf), thick when epais is set, and nothing if xf or yf is
   * 0. dy is yi - yf because screen y grows downward, so atan2 gives the usual angle. The two 10
   * px head strokes leave the tip at ±0.3 rad, and only when the shaft spans at least 8 px on one
   * axis.
   */
  public void vecteur(Graphics h, int xi, int yi, int xf, int yf, boolean epais)
   {
    if (xf != 0 && yf != 0)
     {
      double spread = 0.3;
      double length = 10;
      double dx = xf - xi;
      double dy = yi - yf;
      if (epais)
        traitEpais(xi, yi, xf, yf);
      else
        h.drawLine(xi, yi, xf, yf);
      double angle = Math.atan2(dy, dx);
      if (Math.abs(xf - xi) >= 8 || Math.abs(yf - yi) >= 8)
       {
        xi = (int)(xf - length * Math.cos(angle + spread) + 0.5);
        yi = (int)(yf + length * Math.sin(angle + spread) + 0.5);
        if (epais)
          traitEpais(xi, yi, xf, yf);
        else
          h.drawLine(xi, yi, xf, yf);
        xi = (int)(xf - length * Math.cos(angle - spread) + 0.5);
        yi = (int)(yf + length * Math.sin(angle - spread) + 0.5);
        if (epais)
          traitEpais(xi, yi, xf, yf);
        else
          h.drawLine(xi, yi, xf, yf);
       }
     }
   }

  //Listeners:

  class BoxListener implements ItemListener
   {
    /**
     * Applies a type change and keeps the knob in the range of the new type. For a sine X a knob
     * left of centre is mirrored and clamped to 110..190, so offset 60 becomes 140 and vX 40. For
     * a periodic Y a knob below the middle is mirrored upward and kept at 70 or less, so vY is at
     * least 10. Ramp and continuous Y change only the type.
     */
    public void itemStateChanged(ItemEvent e)
     {
      if (e.getItemSelectable() == choixX1)
       {
        typX = 0;
        vX = X1[2] - 100;
       }
      if (e.getItemSelectable() == choixX2)
       {
        typX = 1;
        if (X1[2] < 100) X1[2] = 200 - X1[2];
        if (X1[2] < 110) X1[2] = 110;
        if (X1[2] > 190) X1[2] = 190;
        vX = X1[2]-100;
       }
      if (e.getItemSelectable() == choixX3)
       {
        typX = 2;
       }
      if (e.getItemSelectable() == choixY1)
       {
        typY = 0;
       }
      if (e.getItemSelectable() == choixY2)
       {
        typY = 1;
        if (X2[2] > 80) X2[2] = 160 - X2[2];
        if (X2[2] > 70) X2[2] = 70;
        vY = 80 - X2[2];
       }
      if (e.getItemSelectable() == choixY3)
       {
        typY = 2;
        if (X2[2] > 80) X2[2] = 160 - X2[2];
        if (X2[2] > 70) X2[2] = 70;
        vY = 80 - X2[2];
       }
      repaint();
     }
   }

  class BListener implements ActionListener
   {
    /**
     * Handles both buttons: the trial button starts question no_q, and the test button scores it,
     * then advances no_q and relabels the trial button on success or after the third miss.
     */
    public void actionPerformed(ActionEvent e)
     {
      // Slot 1..10 for this question: question 11 maps to 1 and question 20 to 10.
      noq = no_q % 10;
      if (noq == 0) noq = 10;
      // Starting question 11, 21 and so on clears the score boxes for a new round of ten.
      if (noq == 1 && no_q > 9 && e.getSource() == chx)
        for (i = 0; i < 11; i++) res[i] = 0;
      if (e.getSource() == chx)
       {
        init0(g);
        tir_sort();
        chx.setEnabled(false);
        tst.setEnabled(true);
        if (no_q == 1)
          reponse.setText("Les signaux jaune et rouge doivent être superposés");
        else if (no_q == 2)
          reponse.setText("La réponse correcte est donnée après 3 erreurs");
        else
          reponse.setText(" ");
       }
      if (e.getSource() == tst )
       {
        test();
        if (juste)
         {
          chx.setEnabled(true);
          tst.setEnabled(false);
          juste = false;
          nb_ess = 0;
          // A first-time success leaves 1 (green), while after any miss the slot is at least 3
          // (red).
          res[noq] = res[noq] + 1;
          if (mess == 1)
            reponse.setText("        Votre réponse est juste");
          if (mess == 2)
            reponse.setText("2 solutions possibles pour Y : sinusoïde et triangle");
          if (mess == 3)
            reponse.setText("2 solutions pour X: sinusoïde d'amplitude 5V et rampe");
          chx.setLabel("Essai n° " + (no_q + 1));
          no_q = no_q + 1;
         }
        else
         {
          res[noq] = res[noq] + 2;
          reponse.setText("        Réponse fausse : modifiez vos réglages.");
          nb_ess++;
          // The third miss on this question reveals the target through correct and moves on.
          if (nb_ess > 2)
           {
            correct();
            reponse.setText("        Voici la bonne réponse");
            chx.setEnabled(true);
            tst.setEnabled(false);
            nb_ess = 0;
            chx.setLabel("Essai n° " + (no_q + 1));
            no_q = no_q + 1;
           }
         }
        repaint();
       }
     }
   }

  //Mouse handlers for graph:
  static class MHandler extends MouseAdapter
   {
    private final osc12 owner;
    /**
     * Stores the pointer and picks the slider whose 16 px knob box contains it; if both contain it
     * the Y slider is taken. fixe stops the blinking while the button is held.
     */
    public void mousePressed(MouseEvent e)
     {
      owner.sX = e.getX();
      owner.sY = e.getY();
      if (owner.select_X(owner.X1[0] + owner.X1[2] - 8, owner.X1[1] - 6, 16, 16)) owner.choix = 1;
      if (owner.select_X(owner.X2[0] - 6, owner.X2[1] + owner.X2[2] - 8, 16, 16)) owner.choix = 2;
      owner.fixe = true;
      owner.repaint();
     }
    /**
     * Ends any drag and lets the blinking resume.
     */
    public void mouseReleased(MouseEvent e)
     {
      owner.choix = 0;
      owner.fixe = false;
      owner.repaint();
     }

    MHandler(osc12 losc)
     {
      owner = losc;
     }
   }

  static class MMHandler extends MouseMotionAdapter
   {
    private final osc12 owner;
    /**
     * Moves the chosen knob to the pointer and clamps it to the range of the current type. X
     * offset is 0..200 when continuous (vX -100..100) or 110..190 for a sine (vX 10..90). Y offset
     * is 0..160 when continuous (vY 80..-80) or 0..70 otherwise (vY 80..10).
     */
    public void mouseDragged(MouseEvent e)
     {
      owner.sX = e.getX();
      owner.sY = e.getY();
      if (owner.choix == 1)
       {
        owner.X1[2] = owner.sX - owner.X1[0];
        if (owner.typX == 0 && owner.X1[2] < 0) owner.X1[2] = 0;
        if (owner.typX == 1 && owner.X1[2] < 110) owner.X1[2] = 110;
        if (owner.typX == 0 && owner.X1[2] > 200) owner.X1[2] = 200;
        if (owner.typX == 1 && owner.X1[2] > 190) owner.X1[2] = 190;
        owner.vX = owner.X1[2] - 100;
       }
      if (owner.choix == 2)
       {
        owner.X2[2] = owner.sY - owner.X2[1];
        if (owner.X2[2] < 0) owner.X2[2] = 0;
        if (owner.typY == 0)
         {
          if (owner.X2[2] > 160) owner.X2[2] = 160;
         }
        else
         {
          if (owner.X2[2] > 70) owner.X2[2] = 70;
         }
        owner.vY = 80 - owner.X2[2];
       }
      // Forces the trace visible so it follows the drag even if the blink was off.
      owner.clign = true;
      owner.repaint();
     }

    MMHandler(osc12 losc)
     {
      owner = losc;
     }
   }
 }
