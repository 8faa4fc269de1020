/*
 * Redraws the given ControlPanel on its own thread, calling drawFrame about 60 times a second
 * until the panel's running flag is cleared.
 */
package cn.jalsario.wifidrone.view;

final class RenderLoop implements Runnable {
    
	final ControlPanel panel;
	Long lastFrameTime;
	
    RenderLoop(ControlPanel panel) {
    	
        this.panel = panel;
        lastFrameTime=0L; 
    }
    
    public final void run() {
    	
        while (this.panel.running) {
        	
            try {
            	this.panel.drawFrame();
                // 1000 / 60 is integer division, so each pass sleeps 16 ms on top of the time
                // spent drawing.
                Thread.sleep(1000 / 60);
                
            } catch (Exception ignore) {
                // swallow
            }
        }
    }
}
