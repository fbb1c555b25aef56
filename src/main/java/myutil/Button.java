package myutil;

import ddf.minim.AudioPlayer;
import ddf.minim.Minim;

import processing.core.PApplet;
import processing.core.PImage;

/**
* this class creates a button object list any params in the constructor and customize it to your liking.
*/

public class Button {

  @SuppressWarnings("FieldCanBeLocal")
  private final PApplet parent;
  
  private static final int CIRCULAR = 0;
  private static final int RECTANGULAR = 1;
  
  private int x, y; //x and y coordinates of the button

  private float _width;  //width of the button
  private float _height;  //height of the button

  private int defaultColor = 120; //default background color for the button
  private int mouseoverColor = defaultColor; //default color that plays when the user mouses over the button
  private int clickedColor = defaultColor; //default color that plays when the user clicks on the button

  /**
   * Index 0 holds the normal text and index 1 the pressed or locked text.
   */
  private final String textToDisplay[] = new String[2]; //text to display
  private int textSize; //text size
  private int defaultTextColor; //default text color for the text to display on the button
  private int mouseoverTextColor; //text color triggered by mouseover

  private boolean hasMouseoverFX; //boolean to assess whether the button has mouseover behavior
  private boolean hasSoundFX; //boolean to assess whether the button has soundFX
  private boolean hasClickFX; //boolean to assess whether the button has click behavior
  private boolean hasText; //boolean to assess whether the button has text

  @SuppressWarnings("FieldCanBeLocal")
  private boolean isLocked; //boolean to set the lock state of the button
  private int type; //type int to change the type of button from rectangular to circular

  private boolean fromInside; //boolean to assess whether the cursor is in relation to the button

  /**
   * Index 0 is the rest image, 1 the hover image, and 2 the pressed or locked image.
   */
  private PImage[] buttonImage = new PImage[3]; //appearance of the button 
  private AudioPlayer mouseoverSound; //sound played when user places mouse over the button
  private AudioPlayer clickSound;
  private Minim myMinim; //minim object

  /**
   * constructor to initiate a circular button defined as:
   * Button(PApplet parent, int x, int y, float w)
   * @param parent parent class to call Minim and access PApplet methods
   * @param x x coordinate of button
   * @param y y coordinate of button
   * @param w width of button
   */
  public Button(PApplet parent, int x, int y, float w) {

    this.parent = parent;
    this.x = x;
    this.y = y;
    _width = w;
    _height = w;
    type = CIRCULAR;
    fromInside = false;
    hasText = false;
    hasClickFX = false;
    hasMouseoverFX = false;
    hasSoundFX = false;

  }//end circular button constructor

  /**
   * constructor to initiate a rectangular button defined as:
   * Button(PApplet parent, int x, int y, float w, float h)
   * @param parent parent class to call Minim and access PApplet methods
   * @param x x coordinate of button
   * @param y y coordinate of button
   * @param w width of button
   * @param h height of button
   * 
   */
  public Button(PApplet parent, int x, int y, float w, float h) {

    this.parent = parent;
    this.x = x;
    this.y = y;
    _width = w;
    _height = h;
    type = RECTANGULAR;
    fromInside = false;
    hasText = false;
    hasClickFX = false;
    hasMouseoverFX = false;
    hasSoundFX = false;

  }//end rectangular button constructor

  /**
  * call to draw the button
  * 
  */
  public void display() {

    // The style is pushed so the fill, stroke, modes and text settings below do not leak into the
    // rest of the sketch; popStyle at the end must stay paired with this.
    parent.pushStyle();

    if (buttonImage[0] == null) {

      //set stroke based on color alpha, if present, else use noStroke
      if (parent.alpha(defaultColor) == 0) {
        parent.noStroke();
      } else {
        parent.stroke(0);
      }//end stroke-fill conditional section

      //behavior to change button appearance from mouseover and mousepressed events
      if (isLocked) {
        parent.fill(clickedColor);
      } else {
        // Pressing inside shows clickedColor, hovering shows mouseoverColor, and anywhere else
        // shows defaultColor. With the one-argument setter all three are equal, so nothing changes
        // visibly.
        parent.fill(isInside() ? (parent.mousePressed ? clickedColor : mouseoverColor) : defaultColor);
      }//end mouseover button active render section

      //render button in accordance with the value passed to the instantiating object
      switch (type) {

        case CIRCULAR:

          parent.ellipseMode(parent.CENTER);
          // A circular button uses _width as its diameter in both directions.
          parent.ellipse(x, y, _width, _width);
          break;

        case RECTANGULAR:

          parent.rectMode(parent.CENTER);
          parent.rect(x, y, _width, _height);
          break;
      }//end switch statement

    //if background images were set during button setup, use image instead
    } else {

      int imgIndex = 0;

      //use locked button image if provided
      //otherwise, permanently use rest state button
      if (isLocked) {
        // A locked button prefers the third image and falls back to the second.
        imgIndex = buttonImage[2] == null ? 1 : 2;
      } else {

        if (isInside()) {
          // Hover swaps to the second image only when at least two images were given. A press
          // inside then overrides it with the third image, or the second if there is no third.
          if (hasMouseoverFX) imgIndex = 1;
          //click fx present
          if (hasClickFX) {
            if (parent.mousePressed) {
              imgIndex = buttonImage[2] == null ? 1 : 2;
            }//end if(mousePressed)
          }//boolean hasClickFX
        }else{
          imgIndex = 0;
        }//end if(isInside())

      }//end if(isLocked)

      // With a single image the second slot is empty, so the rest image stays.
      if (buttonImage[imgIndex] == null) imgIndex = 0;

      parent.imageMode(parent.CENTER);
      parent.image(buttonImage[imgIndex], x, y, _width, _height);

    }//end custom graphic conditional block

    //if text was passed to setText(), render here
    if (hasText) {

      int textIndex = 0;

      if (isLocked) {
        textIndex = 1;
      } else {
        // The second string is shown while pressing inside or while locked.
        if(isInside() && parent.mousePressed){
          textIndex = 1;
        }else{
          textIndex = 0;
        }//end if(isInside...)
      }//end if(isLocked...)

      parent.textAlign(parent.CENTER);
      parent.textSize(textSize);
      parent.fill(isInside() && hasMouseoverFX ? mouseoverTextColor : defaultTextColor);
      // textAlign CENTER only centers horizontally, so the baseline is pushed down by the descent
      // plus 3 pixels to sit the text near y.
      parent.text(textToDisplay[textIndex], x, y + parent.textDescent() + 3);

    }//end display text

    parent.popStyle();

    // This runs only after setSFX has loaded the players, because mouseoverSound is null until
    // then.
    if (hasSoundFX) mouseoverSFX();

  }//end public void display()

  /**
  * method that changes object background color
  * @param defaultColor refers to default background color for button when no events occur
  */
  public void setBackgroundColor(int defaultColor) {

    this.defaultColor = defaultColor;
    // Hover and click colors are reset to the same value, so the button has no visual feedback.
    mouseoverColor = defaultColor;
    clickedColor = defaultColor;

  }//end public void setBackgroundColor(int defaultColor)

  /**
  * method that changes object background color
  * @param defaultState refers to default background color for button when no events occur
  * @param mouseOverState refers to color for button when mouseOver event occurs
  */
  public void setBackgroundColor(int defaultState, int mouseOverState) {

    defaultColor = defaultState;
    mouseoverColor = mouseOverState;
    // The clicked state reuses the mouseover color.
    clickedColor = mouseOverState;
    hasMouseoverFX = true;
    hasClickFX = true;

  }//end public void setBackgroundColor(int defaultState, int mouseOverState)

  /**
  * method that changes object background color
  * @param defaultState refers to default background color for button when no events occur
  * @param mouseOverState refers to color for button when mouseOver event occurs
  * @param clickedState refers to color for button when mouseClicked event occurs
  */
  public void setBackgroundColor(int defaultState, int mouseOverState, int clickedState) {

    this.defaultColor = defaultState;
    mouseoverColor = mouseOverState;
    clickedColor = clickedState;
    hasMouseoverFX = true;
    hasClickFX = true;

  }//end public void setBackgroundColor(int defaultState, int mouseOverState, int clickedState)

  /**
  * method that loads up to three graphic images with the following precedence.  Only up to three parameters are allowed.
  * @param imgPath String same as loadImage()
  * @see: PImage, loadImage()
  */
  public void setBackgroundImage(String... imgPath) {

    // More than three paths are rejected before anything loads. Fewer paths leave the remaining
    // slots holding any images from an earlier call.
    if (imgPath.length > 3) throw new IllegalArgumentException("You may only set up to three images");

    for (int i = 0; i < imgPath.length; i++) {
      buttonImage[i] = parent.loadImage(imgPath[i]);
      // Casts truncate, so a width of 40.7 resizes to 40 pixels.
      buttonImage[i].resize((int)_width, (int) _height);
    }//end for()

    // A single image gives no hover or press swap.
    hasMouseoverFX = imgPath.length >= 2;
    hasClickFX = imgPath.length >= 2;

  }//end public void setBackgroundImage(String... imgPath)
  

  /**
  * method to set text properties including default text color and indication for button pressed state color change
  * @param defaultState String text to display when no events occur
  * @param clickedState String text to display when mousePressed is activated
  * @param size int value for font text size.
  * @param txtColor int color to display against Color class with no alpha value
  */
  public void setText(String defaultState, String clickedState, int size, int txtColor) {

    textSize = size;
    // The parent's text size is set before measuring so textWidth uses this size. This happens
    // outside push/pop, so it stays in effect for the sketch.
    parent.textSize(size);

    int textW_1 = (int) parent.textWidth(defaultState);
    int textW_2 = (int) parent.textWidth(clickedState);

    if(textW_1 > _width || textW_2 > _width){
      System.err.println("warning: the button text is wider than the button");
    }//end if(textW_1...)

    textToDisplay[0] = defaultState;
    textToDisplay[1] = clickedState;
    
    defaultTextColor = txtColor;
    mouseoverTextColor = txtColor;
    hasText = true;
    hasClickFX = true;

  }//end public void setText(String defaultState, String clickedState, int size, int txtColor)

  /**
  * method to set text properties including default text color and hover text color
  * @param defaultState String text to display when no events occur
  * @param clickedState String text to display when mousePressed is activated
  * @param size int value for font text size.
  * @param defaultColor int value for display text color
  * @param highlightColor int value for display text highlight
  */
  public void setText(String defaultState, String clickedState, int size, int defaultColor, int highlightColor){

    textSize = size;
    parent.textSize(size);

    textToDisplay[0] = defaultState;
    textToDisplay[1] = clickedState;
    hasText = true;
    hasClickFX = true;
    hasMouseoverFX = true;

    defaultTextColor = defaultColor;
    mouseoverTextColor = highlightColor;

  }//end public void setText(String defaultState, String clickedState, int size, int defaultColor, int highlightColor)

  /**
  * method to play soundFX on mouse events, argument order: setSFX(app, mouseoverSound, clicksound)
  * @param mouseover String path to mouseOver sound effect playing when the user places the cursor over the button
  * @param click String path to click sound effect playing when the user triggers a clickEvent
  */
  public void setSFX(PApplet app, String mouseover, String click){

    // Each call creates a new Minim bound to the given app.
    myMinim = new Minim(app);
    mouseoverSound = myMinim.loadFile(mouseover);
    clickSound = myMinim.loadFile(click);
    hasSoundFX = true;

  }//end setSFX(PApplet app, String mouseover, String click)

  private void mouseoverSFX(){

    //refreshes event if connection made from inside to outside the button radius
    if(isFinished()){
      mouseoverSound.rewind();
      mouseoverSound.pause();
      if(isInside()) fromInside = true;
    }//end if(isFinished)

    //detects whether the user pointer is inside the button
    //if the user is detected as inside for the first time, it triggers the playback system
    //otherwise, it continues to loop until the user's pointer leaves the button's hitbox
    if(isInside() && !fromInside){

      if(!isFinished()){
        mouseoverSound.rewind();
        mouseoverSound.play();

        // Marking fromInside stops the sound from restarting every frame while the cursor stays
        // inside.
        fromInside = true;
      }//end if(!isFinished)
      mouseoverSound.play();

    }//end if(isInside())

  }//end private void mouseoverSFX()

   /**
   * accesory sound method that checks whether the sound sample is fully played out
   * @return boolean whether the sound sample has reached its end
   */
  private boolean isFinished(){ return mouseoverSound.position() == mouseoverSound.length(); }

  /**
  * method that locks the button in its clicked state pending unlock
  */
  public void lock(){

    // hasClickFX is set by two or more images, by either setText, or by the two- and three-color
    // setBackgroundColor.
    if(!hasClickFX) throw new IllegalStateException("you must assign at least two background images in order to lock/unlock the button state");
    isLocked = true;

  }//end public void lock(){

  /**
  * unlocks button if state is locked
  */
  public void unlock(){

    if(!hasClickFX) throw new IllegalStateException("you must assign at least two background images in order to lock/unlock the button state");
    isLocked = false;

  }//end public void unlock()

  public String getState(){ return isLocked ? "locked" : "unlocked"; }

  /**
   * method to return true when button is clicked, false otherwise
   * @return boolean if the button has been pressed down
   */
  public boolean isClicked(){

    // This checks only the cursor position, not the mouse button, so it is true whenever the
    // cursor is inside. The click sound restarts on each true result.
    if(isInside()){
      if(hasSoundFX){
        clickSound.rewind();
        clickSound.play();
      }//end if(hasSoundFX)
      return true;
    }else{
      return false;
    }//end isInside(){}
    
  }//end public boolean isClicked()

  /**
   * Besides answering the hit test, this clears fromInside whenever the cursor is outside, which
   * re-arms the mouseover sound for the next entry.
   */
  public boolean isInside(){

    boolean state = false;

    if(type == CIRCULAR){
    
      // The test is strict, so a cursor exactly on the rim is outside. For example, with a width
      // of 40 a distance of 20 does not count.
      float d =  parent.dist(parent.mouseX, parent.mouseY, x, y);

      if (d < _width/2){
        state = true;
      }else{
        fromInside = false;
        state = false;
      }//end

    }else if(type == RECTANGULAR){

      // Edges are excluded: with x=100 and width 40, mouseX from 81 to 119 counts, while 80 and
      // 120 do not.
      boolean horizontal = parent.mouseX > x - _width/2 && parent.mouseX < x + _width/2;
      boolean vertical = parent.mouseY > y - _height/2 && parent.mouseY < y + _height/2;

      if(horizontal && vertical){
        state = true;
      }else{
        fromInside = false;
        state = false;
      }//end if(horizontal vs vertical...)

    }//end if(type is circular or rectangular)
    return state;

  }//end public boolean isInside()

}//end class Button
