/*
 * Runs a 320 by 200 sketch with one round and one rectangular button, each given three background
 * colours and two labels in setup, redrawn on a light background every frame, and switched between
 * locked and unlocked when a mouse press lands on it.
 */
import myutil.Button;
import processing.core.PApplet;

/**
 * Example sketch: a circular and a rectangular button that change with the mouse and lock or
 * unlock when clicked.
 */
public class ButtonExample extends PApplet {

  Button circle, rectangle;

  public void settings() {
    size(320, 200);
  }

  public void setup() {
    circle = new Button(this, 90, 100, 100);
    circle.setBackgroundColor(color(200, 60, 60), color(235, 120, 120), color(120, 20, 20));
    circle.setText("off", "on", 20, color(255), color(0));
    rectangle = new Button(this, 230, 100, 120, 60);
    rectangle.setBackgroundColor(color(60, 60, 200), color(120, 120, 235), color(20, 20, 120));
    rectangle.setText("off", "on", 20, color(255), color(255, 220, 0));
  }

  public void draw() {
    background(240);
    circle.display();
    rectangle.display();
  }

  public void mousePressed() {
    // Each button is tested on its own, so a press reaching both would toggle both.
    for (Button button : new Button[] {circle, rectangle}) {
      if (button.isClicked()) {
        // The state string decides the direction: "locked" unlocks, any other value locks.
        if (button.getState().equals("locked")) button.unlock();
        else button.lock();
      }
    }
  }

  public static void main(String[] args) {
    PApplet.main("ButtonExample");
  }
}
