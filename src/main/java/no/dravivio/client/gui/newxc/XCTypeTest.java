/*
 * Opens a window showing an XcPreviewPanel bound to a single XcPreviewModel, and each mouse press
 * on the panel steps that model to the next of ten direction and protection combinations. This
 * lets every drawing state be checked by eye in turn.
 */
package no.dravivio.client.gui.newxc;

import java.awt.BorderLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import no.dravivio.client.gui.DesktopWindow;

class XCTypeTest extends DesktopWindow {
	
	/**
	 * Index of the current combination, from 0 to 9. It starts at 0, which matches the
	 * UNDEFINED/NONE state set in the constructor, so the first press shows combination 1.
	 */
	int pos = 0;
	
	public XCTypeTest() {
		setSize(400, 400);
		setDefaultCloseOperation(EXIT_ON_CLOSE);
		setTitle("XCTypePanel Test Application");
		
		setLayout(new BorderLayout());
		
		XcPreviewPanel panel = new XcPreviewPanel();
		
		// Declared final so the anonymous mouse listener can change it; the -1 passed below equals
		// XcPreviewModel.UNDEFINED.
		final XcPreviewModel type = new XcPreviewModel("Point to Point");
		type.setDirection(-1);
		type.setProtectedTp(XcPreviewModel.NONE);
		type.setLayerRate("VC4");
		
		panel.setModel(type);
				
		add(panel, BorderLayout.CENTER);
		
		panel.addMouseListener(new MouseAdapter() {
			public void mousePressed(MouseEvent e) {
				
				// Advances and then wraps after 9, so successive presses give 1, 2, …, 9, 0, 1.
				if(pos == 9) pos = 0;
				else pos++;
				
				switch(pos) {
				case 0: 
					type.setDirection(XcPreviewModel.UNDEFINED);
					type.setProtectedTp(XcPreviewModel.NONE);
					break;
				case 1:
					type.setDirection(XcPreviewModel.UNIDIRECTIONAL);
					type.setProtectedTp(XcPreviewModel.NONE);
					break;
				case 2:
					type.setDirection(XcPreviewModel.UNIDIRECTIONAL);
					type.setProtectedTp(XcPreviewModel.PROTECTED_A);
					break;
				case 3:
					type.setDirection(XcPreviewModel.UNIDIRECTIONAL);
					type.setProtectedTp(XcPreviewModel.PROTECTED_B);
					break;
				case 4:
					type.setDirection(XcPreviewModel.BIDIRECTIONAL);
					type.setProtectedTp(XcPreviewModel.NONE);
					break;
				case 5:
					type.setDirection(XcPreviewModel.BIDIRECTIONAL);
					type.setProtectedTp(XcPreviewModel.PROTECTED_A);
					break;
				case 6:
					type.setDirection(XcPreviewModel.BIDIRECTIONAL);
					type.setProtectedTp(XcPreviewModel.PROTECTED_B);
					break;
				case 7:
					type.setDirection(XcPreviewModel.UNIDIRECTIONAL_DOWN);
					type.setProtectedTp(XcPreviewModel.PROTECTED_A);
					break;
				case 8:
					type.setDirection(XcPreviewModel.UNIDIRECTIONAL_DOWN);
					type.setProtectedTp(XcPreviewModel.NONE);
					break;					
				case 9:
					type.setDirection(XcPreviewModel.TESTLOOP);
					type.setProtectedTp(XcPreviewModel.NONE);
					break;										

				}
			}			
		});		
	}

	/**
	 * Nothing is built here; the whole window is assembled in the constructor.
	 */
	public void initUI() {}
}
