/*
 * Static facade for picking files. On first use it chooses one implementation from the os.name
 * property: a native AWT FileDialog on Mac OS and a Swing JFileChooser elsewhere. That single
 * instance is kept in a static field, so the title, current directory, selection and multi-select
 * mode carry over from one call to the next. A caller sets the title and shows a dialog through
 * one of the show methods, checks for JFileChooser.APPROVE_OPTION, then reads getSelectedFile or
 * getSelectedFiles. Both implementations report their outcome with the same JFileChooser
 * constants, so callers need not know which one is in use.
 */
package edu.belsavel.tina.controller;

import edu.belsavel.utilities.view.TinaOptionPane;

import java.awt.FileDialog;
import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.filechooser.FileFilter;

public class TinaFileChooser {

	/**
	 * Created lazily by getFileChooser and never replaced afterwards.
	 */
	private static TinaFileChooserInterface defaultFileChooser = null;

	private static TinaFileChooserInterface getFileChooser() {

		if (defaultFileChooser == null) {
			// The empty default keeps the check working when the property is absent; lowercasing
			// matches names like "Mac OS X".
			String lOS = System.getProperty("os.name", "");
			if (lOS.toLowerCase().contains("mac os")) {
				defaultFileChooser = new TinaFileChooser.FileDialogWrapper();
			} else {
				defaultFileChooser = new TinaFileChooser.FileChooserWrapper();
			}
		}

		return defaultFileChooser;

	}

	public static File getSelectedFile() {
		return getFileChooser().getSelectedFile();
	}

	public static File[] getSelectedFiles() {
		return getFileChooser().getSelectedFiles();
	}

	public static void setSelectedFile(File iFile) {
		getFileChooser().setSelectedFile(iFile);
	}

	public static File getCurrentDirectory() {
		return getFileChooser().getCurrentDirectory();
	}

	public static File getSelectedDirectory() {
		File lDir = getFileChooser().getSelectedFile();
		// Example: a selection of /data/out.fits gives /data. isDirectory checks the file system,
		// so a path that does not exist is treated as a file and its parent is returned.
		return lDir.isDirectory() ? lDir : lDir.getParentFile();
	}

	public static void setCurrentDirectory(File iDirectory) {
		getFileChooser().setCurrentDirectory(iDirectory);
	}

	public static int showSaveDialog(FileFilter[] iFilters) {
		return showSaveDialog(iFilters, "Save");
	}

	public static int showSaveDialog(FileFilter[] iFilters, String iTitle) {
		// The title stays on the shared chooser until the next show call replaces it.
		getFileChooser().setDialogTitle(iTitle);
		return getFileChooser().showSaveDialog(iFilters);
	}

	public static int showOpenDialog(FileFilter[] iFilters) {
		return showOpenDialog(iFilters, "Open");
	}

	public static int showOpenDialog(FileFilter[] iFilters, String iTitle) {
		getFileChooser().setDialogTitle(iTitle);
		return getFileChooser().showOpenDialog(iFilters);
	}

	public static int showDirectoryDialog() {
		getFileChooser().setDialogTitle("Select Output Directory");
		return getFileChooser().showDirectoryDialog();
	}

	public static boolean confirmFileReplace(File newFile) {
		return getFileChooser().confirmFileReplace(newFile);
	}

	public static void setMultipleMode(boolean iMultipleMode) {
		getFileChooser().setMultipleMode(iMultipleMode);
	}

	private static interface TinaFileChooserInterface {
		public File getSelectedFile();

		public File[] getSelectedFiles();

		public void setSelectedFile(File iFile);

		public File getCurrentDirectory();

		public void setCurrentDirectory(File iDirectory);

		public void setDialogTitle(String iTitle);

		public int showSaveDialog(FileFilter[] iFilters);

		public int showOpenDialog(FileFilter[] iFilters);

		public int showDirectoryDialog();

		public boolean confirmFileReplace(File iNewFile);

		public void setMultipleMode(boolean iMultipleMode);
	}


	private static class FileChooserWrapper implements TinaFileChooserInterface {

		private final JFileChooser fFileChooser = new JFileChooser();

		FileChooserWrapper() {
		}

		// ----------------------------------------------------------------------
		public File getCurrentDirectory() {
			return fFileChooser.getCurrentDirectory();
		}

		public void setCurrentDirectory(File iDirectory) {
			fFileChooser.setCurrentDirectory(iDirectory);
		}

		// ----------------------------------------------------------------------
		public File getSelectedFile() {
			return fFileChooser.getSelectedFile();
		}

		public File[] getSelectedFiles() {
			return fFileChooser.getSelectedFiles();
		}

		public void setSelectedFile(File iFile) {
			fFileChooser.setSelectedFile(iFile);
		}

		// ----------------------------------------------------------------------
		public void setDialogTitle(String title) {
			fFileChooser.setDialogTitle(title);
		}

		// ----------------------------------------------------------------------
		private void setFileExtensionFilters(FileFilter[] iFilters) {

			// Clear the filters.
			fFileChooser.resetChoosableFileFilters();

			// Filters are cleared and re-added on every show, so filters from an earlier call
			// never pile up; null or an empty array leaves only the accept-all filter.
			if (iFilters != null) {
				for (int i = 0; i < iFilters.length; i++) {
					fFileChooser.addChoosableFileFilter(iFilters[i]);
				}
			}

			// Always provide option of choosing all files.
			fFileChooser.setAcceptAllFileFilterUsed(true);

			// Set the first extension filter as the default filter.
			if (iFilters != null && iFilters.length > 0) {
				// The first caller filter is preselected instead of the accept-all filter.
				fFileChooser.setFileFilter(iFilters[0]);
			}

		}

		// ----------------------------------------------------------------------
		public int showOpenDialog(FileFilter[] iFilters) {

			// The mode is reset because showDirectoryDialog may have left DIRECTORIES_ONLY on this
			// shared chooser.
			fFileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
			setFileExtensionFilters(iFilters);

			// A new frame is the parent on each call; the result is JFileChooser's own APPROVE,
			// CANCEL or ERROR value.
			return fFileChooser.showOpenDialog(new JFrame());

		}

		// ----------------------------------------------------------------------
		public int showSaveDialog(FileFilter[] iFilters) {

			fFileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
			setFileExtensionFilters(iFilters);

			return fFileChooser.showSaveDialog(new JFrame());

		}

		// ----------------------------------------------------------------------
		public int showDirectoryDialog() {

			fFileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);

			// Directories are picked with an open dialog, and the chosen directory is then read
			// back through getSelectedFile.
			return fFileChooser.showOpenDialog(new JFrame());

		}

		// ----------------------------------------------------------------------
		public boolean confirmFileReplace(File iNewFile) {
			return TinaOptionPane.showConfirmDialog(null,
				"Replace " + iNewFile + "?", "Replace File?", JOptionPane.YES_NO_OPTION) ==
				JOptionPane.YES_OPTION;
		}

		// ----------------------------------------------------------------------
		public void setMultipleMode(boolean iMultipleMode) {
			fFileChooser.setMultiSelectionEnabled(iMultipleMode);
		}

	}


	private static class FileDialogWrapper implements TinaFileChooserInterface {

		/**
		 * One dialog, owned by a frame that is never shown, serves every call, so its directory
		 * and file persist between shows.
		 */
		private final FileDialog fDialog = new FileDialog(new JFrame());

		FileDialogWrapper() {
		}

		// ---------------------------------------------------------------------
		public File getCurrentDirectory() {
			// Before anything has been chosen the directory is null, and this returns File("").
			return new File(fDialog.getDirectory() == null ? "" : fDialog.getDirectory());
		}

		public void setCurrentDirectory(File iDirectory) {
			fDialog.setDirectory(iDirectory == null ? "" : iDirectory.getAbsolutePath());
		}

		// ---------------------------------------------------------------------
		public File getSelectedFile() {

			String lFileStr = fDialog.getDirectory() + fDialog.getFile();

			// The concatenated string is used only when a file name was chosen; otherwise the
			// result is null.
			File lFile = (fDialog.getFile() == null) ? null : new File(lFileStr);

			return lFile;

		}

		public File[] getSelectedFiles() {
			// Returns the files chosen in the last dialog, which is empty after a cancel.
			return fDialog.getFiles();
		}

		public void setSelectedFile(File iFile) {
			// The dialog keeps the directory and the name separately, so the file is split into
			// its parent path and its name.
			fDialog.setDirectory(iFile.getParent());
			fDialog.setFile(iFile.getName());
		}

		// ---------------------------------------------------------------------
		public void setDialogTitle(String title) {
			fDialog.setTitle(title);
		}

		// ---------------------------------------------------------------------
		private void setFileExtensionFilters(FileFilter[] iFilters) {
		}

		// ---------------------------------------------------------------------
		public int showOpenDialog(FileFilter[] iFilters) {

			setFileExtensionFilters(iFilters);

			fDialog.setMode(FileDialog.LOAD);

			// This JVM-wide property makes the Mac dialog pick directories; it is cleared here so
			// open shows files.
			System.setProperty("apple.awt.fileDialogForDirectories", "false");

			fDialog.setVisible(true);

			// FileDialog reports no status, so a non-null file name after the modal dialog closes
			// counts as approval.
			if (fDialog.getFile() != null) {
				return JFileChooser.APPROVE_OPTION;
			} else {
				return JFileChooser.CANCEL_OPTION;
			}
		}

		// ---------------------------------------------------------------------
		public int showSaveDialog(FileFilter[] iFilters) {

			setFileExtensionFilters(iFilters);

			fDialog.setMode(FileDialog.SAVE);

			// Cleared for the same reason as in showOpenDialog.
			System.setProperty("apple.awt.fileDialogForDirectories", "false");

			fDialog.setVisible(true);

			if (fDialog.getFile() != null) {
				return JFileChooser.APPROVE_OPTION;
			} else {
				return JFileChooser.CANCEL_OPTION;
			}

		}

		// ---------------------------------------------------------------------
		public int showDirectoryDialog() {

			fDialog.setMode(FileDialog.LOAD);

			// Turned on only for this show and turned off right after, because the property is
			// global to the JVM.
			System.setProperty("apple.awt.fileDialogForDirectories", "true");

			fDialog.setVisible(true);

			System.setProperty("apple.awt.fileDialogForDirectories", "false");

			// In directory mode the chosen directory comes back as the file name, so
			// getSelectedFile then returns the directory path.
			if (fDialog.getFile() != null) {
				return JFileChooser.APPROVE_OPTION;
			} else {
				return JFileChooser.CANCEL_OPTION;
			}

		}

		// ---------------------------------------------------------------------
		public boolean confirmFileReplace(File iNewFile) {

			boolean lConfirmed;

			// Only ask when the file differs from the one selected in the dialog.
			if (!iNewFile.getAbsolutePath().equals(getSelectedFile().getAbsolutePath())) {
				lConfirmed = (TinaOptionPane.showConfirmDialog(null,
					"Replace " + iNewFile + "?", "Replace File?", JOptionPane.YES_NO_OPTION) ==
					JOptionPane.YES_OPTION);
			} else {
				lConfirmed = true;
			}

			return lConfirmed;

		}

		public void setMultipleMode(boolean iMultipleMode) {
			// Once enabled, getSelectedFiles returns every chosen file.
			fDialog.setMultipleMode(iMultipleMode);
		}

	}

}
