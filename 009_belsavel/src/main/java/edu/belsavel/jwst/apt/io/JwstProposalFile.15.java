package edu.belsavel.jwst.apt.io;
import com.sun.xml.bind.marshaller.NamespacePrefixMapper;
import edu.belsavel.apt.utilities.Tuple2;
import edu.belsavel.jwst.apt.jaxb.JaxbJwstProposal;
import edu.belsavel.jwst.apt.jaxb.JaxbMsaCatalogTargetType;
import edu.belsavel.jwst.apt.jaxb.JaxbSolarSystemTargetLevelType;
import edu.belsavel.jwst.apt.jaxb.JaxbSolarSystemTargetType;
import edu.belsavel.jwst.apt.model.JwstProposalSpecification;
import edu.belsavel.jwst.apt.model.msa.MsaCatalogTarget;
import edu.belsavel.jwst.apt.model.msa.catalogs.MsaCatalog;
import edu.belsavel.jwst.apt.model.prd.PrdManager;
import edu.belsavel.jwst.apt.template.nirspecmsa.JaxbCatalogType;
import edu.belsavel.tina.adapter.AbstractTinaAdapter;
import edu.belsavel.tina.controller.AbstractTinaController;
import edu.belsavel.tina.model.AbstractTinaCloner;
import edu.belsavel.tina.model.Cloner;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.tina.model.TinaDocumentIoInterface;
import edu.belsavel.tina.model.TinaDocumentIoInterface.FILE_RETURN_CODE;

import gov.nasa.gsfc.util.MessageLogger;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.Marshaller;
import javax.xml.bind.Unmarshaller;
import javax.xml.bind.ValidationEvent;
import javax.xml.bind.helpers.DefaultValidationEventHandler;
import javax.xml.validation.Schema;

import org.w3c.dom.Document;

public class JwstProposalFile {

	private static final Map<String, String> prefixMap = new HashMap<>();

	public static final MetaDataProvider DEFAULT_META_DATA_PROVIDER;

	private static Schema DM_SCHEMA;

	private static final JAXBContext JAXB_CONTEXT;

	private final MetaDataProvider fMetaDataProvider;
	private File fFile = null;
	private boolean fValidationErrorDetected = false;
	private boolean fCommentWritten = false;
	
	/** Validation Event Handler that records validation errors but never aborts
	 * marshalling or unmarshalling.
	 */
	private DefaultValidationEventHandler fValidationErrorHandler = new DefaultValidationEventHandler() {
		@Override
		public boolean handleEvent(ValidationEvent iEvent) {
			// The default handler returns false for errors and fatal errors; the error is recorded
			// here, but true is always returned so the whole document is still processed.
			if (!super.handleEvent(iEvent)) {
				fValidationErrorDetected = true;
			}
			return true;
		}
	};

	/**
	 * Writes either a zip holding the proposal and auxiliary files, or the proposal plus separate
	 * sibling files, depending on the proposal's setting.
	 */
	public TinaDocumentIoInterface.FILE_RETURN_CODE save(JwstProposalSpecification iProposal, Map<String, Tuple2<String, InputStream>> iAuxilaryFiles) {
		boolean lSaveAsZip = iProposal.saveAsZip();
        Manifest manifest = AbstractTinaController.createManifest(iProposal);

		FILE_RETURN_CODE fileReturnCode;
		try (FileOutputStream fos = new FileOutputStream(fFile)) {
			// zip the GSF proposal and any auxiliary files if necessary
			if (lSaveAsZip) {

				// set up a zipped output stream and write the GSF proposal
				try (final ZipOutputStream jos = new ZipOutputStream(fos)) {
					AbstractTinaController.appendAptManifest(manifest, jos);
					ZipEntry lEntry = AbstractTinaController.createProposalFileEntry(manifest);
					jos.putNextEntry(lEntry);
					// Closing this writer also closes the zip stream beneath it, so the auxiliary
					// entries must be written inside this block.
					try (final OutputStreamWriter writer = new OutputStreamWriter(jos)) {
						fileReturnCode = saveToWriter(iProposal, writer);						
						// Write Auxiliary files into the Zip file
						for(Map.Entry<String, Tuple2<String, InputStream>> entry: iAuxilaryFiles.entrySet()) {
							// Starting a new entry closes the previous one, including the proposal
							// entry, which is never closed explicitly.
							jos.putNextEntry( new ZipEntry(constructAuxiliaryFileName(iProposal, entry.getKey(), entry.getValue().getFirst())) );			
							// Each auxiliary stream is read to its end and is not closed here.
							entry.getValue().getSecond().transferTo(jos);
							jos.closeEntry();
						}						
					}
				}
            } else { // if (lSaveAsZip)

				// write the proposal
				try (final OutputStreamWriter writer = new OutputStreamWriter(fos)) {
					fileReturnCode = saveToWriter(iProposal, writer);					
				}

				// Now copy out any additional files
				File lParentDirectory = fFile.getParentFile();
				// This assert only runs with assertions enabled; otherwise a file with no parent
				// fails below and the save returns RET_EXCEPTION.
				assert lParentDirectory != null && lParentDirectory.isDirectory();

				for (Map.Entry<String, Tuple2<String, InputStream>> entry : iAuxilaryFiles.entrySet()) {
					// Auxiliary files go next to the proposal file, and an existing file with the
					// same name is overwritten.
					File lDestination = new File(lParentDirectory.getPath() + File.separator + constructAuxiliaryFileName(iProposal, entry.getKey(), entry.getValue().getFirst()));
					try (final OutputStream out = new FileOutputStream(lDestination)) {
						entry.getValue().getSecond().transferTo(out);						
					}					
				}

            } // if (lSaveAsZip)
		} catch(Exception ex) {
			// Any failure becomes RET_EXCEPTION; the file was already truncated when it was
			// opened.
			MessageLogger.getInstance().writeError(this, "Error saving JWST proposal", ex);
			fileReturnCode = FILE_RETURN_CODE.RET_EXCEPTION;
		}

		return fileReturnCode;
	}
	
	/**
	 * Marshals the proposal as formatted, schema-validated XML; the caller owns and closes the
	 * writer. Validation issues give RET_SUCCESS_WITH_ISSUE.
	 */
	public TinaDocumentIoInterface.FILE_RETURN_CODE saveToWriter(JwstProposalSpecification iProp, Writer iWriter) throws Exception {	
		final BufferedWriter lBufferedWriter = new BufferedWriter(iWriter);

		JaxbJwstProposal lProp = convertToJaxb(iProp, fMetaDataProvider);

		lProp.setUUID(iProp.getUUID().toString());
		lProp.setSchemaVersion(getSchemaVersion());
		lProp.setAPTVersion(AbstractTinaController.getApplicationVersionString());
		lProp.setPRDVersion(PrdManager.getInstance().getCurrentVersion());
		
		Marshaller lMarshaller = JAXB_CONTEXT.createMarshaller();
		lMarshaller.setSchema(DM_SCHEMA);
		lMarshaller.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, Boolean.TRUE);
		lMarshaller.setProperty("com.sun.xml.bind.namespacePrefixMapper", new NamespacePrefixMapper() {
			@Override
			public String getPreferredPrefix(String namespaceUri, String suggestion, boolean requirePrefix) {
				// An unmapped namespace yields null, which leaves the choice of prefix to JAXB; a
				// warning is logged.
				if (prefixMap.containsKey(namespaceUri)) {
					return prefixMap.get(namespaceUri);
				} else {
					MessageLogger.getInstance().writeWarning(JwstProposalFile.this, "Found a namespace with no predefined prefix: " + namespaceUri);
					return prefixMap.get(namespaceUri);
				}
			}
		});
		
		// The error flag is per instance and shared by save and load, so it is cleared before each
		// marshal.
		fValidationErrorDetected = false;
		lMarshaller.setEventHandler(fValidationErrorHandler);
		lMarshaller.setListener( new Marshaller.Listener() {
			@Override
			public void beforeMarshal(Object source) {
				super.beforeMarshal(source);			

				try {
					if(!fCommentWritten && source instanceof JaxbJwstProposal) {
						lBufferedWriter.write("<!-- ********************************************************************************************************************** -->" + System.getProperty("line.separator"));
						lBufferedWriter.write("<!-- This file is automatically generated and should not be edited by hand. Editing this file directly is at your own risk. -->" + System.getProperty("line.separator"));
						lBufferedWriter.write("<!-- ********************************************************************************************************************** -->" + System.getProperty("line.separator"));
						fCommentWritten = true;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}		
		});
		// This is reset before each marshal so that the header comment is written once per save,
		// ahead of the root proposal element.
		fCommentWritten=false;
		lMarshaller.marshal(lProp, lBufferedWriter);

		FILE_RETURN_CODE lRetCode = FILE_RETURN_CODE.RET_SUCCESS;
		if(fValidationErrorDetected) {
			lRetCode = FILE_RETURN_CODE.RET_SUCCESS_WITH_ISSUE;
		}

		// Flushing pushes the buffered XML through to the caller's writer, which is not closed
		// here; in a zip this puts the proposal bytes into its entry before the next entry starts.
		lBufferedWriter.flush();

		return lRetCode;
	}

	public TinaDocumentIoInterface.FILE_RETURN_CODE load(JwstProposalSpecification oProposal) {
		try {
			InputStream is = AbstractTinaController.getProposalStreamFromAPTFile(fFile);
			return load(oProposal, is);
		} catch (Exception ex) {
			ex.printStackTrace();
			return FILE_RETURN_CODE.RET_EXCEPTION;
		}
	}

	public TinaDocumentIoInterface.FILE_RETURN_CODE load(JwstProposalSpecification oProposal, InputStream iStream) throws Exception {
		Unmarshaller lUnmarshaller = JAXB_CONTEXT.createUnmarshaller();
		lUnmarshaller.setSchema(DM_SCHEMA);

		// The stream is first converted to the current schema version; a null result aborts the
		// load.
		Document lConvertedDoc = JwstProposalFileConverter.convertFile(iStream, getSchemaVersion());

		if (lConvertedDoc == null) {
			throw new Exception("File conversion failed!");
		}

		FILE_RETURN_CODE lRetCode = FILE_RETURN_CODE.RET_SUCCESS;
		fValidationErrorDetected = false;
		lUnmarshaller.setEventHandler(fValidationErrorHandler);
		JaxbJwstProposal lProp = (JaxbJwstProposal) lUnmarshaller.unmarshal(lConvertedDoc);

		if(fValidationErrorDetected) {
			lRetCode = FILE_RETURN_CODE.RET_SUCCESS_WITH_ISSUE;
		}

		// The model is filled even when validation reported issues; those issues are signalled
		// only by the return code.
		convertToDm(lProp, oProposal);

		return lRetCode;
	}

	public TinaDocumentIoInterface.FILE_RETURN_CODE saveAsJar(JwstProposalSpecification iProposal, Map<String, Tuple2<String, InputStream>> iAuxilaryFiles) {
		try(FileOutputStream fos = new FileOutputStream(fFile)) {
			Manifest manifest = AbstractTinaController.createManifest(iProposal);

			// zip the GSF proposal and any auxiliary files
			try (final ZipOutputStream jos = new JarOutputStream(fos, manifest)) {
				ZipEntry lEntry = AbstractTinaController.createProposalFileEntry(manifest);

				jos.putNextEntry(lEntry);
				try (final OutputStreamWriter writer = new OutputStreamWriter(jos)) {
					TinaDocumentIoInterface.FILE_RETURN_CODE fileReturnCode = this.saveToWriter(iProposal, writer);
				
					// Write Auxiliary files into the Zip file
					for(Map.Entry<String, Tuple2<String, InputStream>> entry: iAuxilaryFiles.entrySet()) {
						jos.putNextEntry(new ZipEntry(constructAuxiliaryFileName(iProposal, entry.getKey(), entry.getValue().getFirst())));
						entry.getValue().getSecond().transferTo(jos);
						jos.closeEntry();
					}

					// The streams are closed after this return; if closing fails, RET_EXCEPTION is
					// returned instead.
					return fileReturnCode;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			return FILE_RETURN_CODE.RET_EXCEPTION;
		}
	}
	

	public static interface MetaDataProvider {
		public Properties createMetaData(JwstProposalSpecification iProp);
	}
	
	private static abstract class LevelSetter {
		final JaxbSolarSystemTargetType fTarget;
		LevelSetter(JaxbSolarSystemTargetType iTarget) { fTarget = iTarget; }
		
		abstract void setLevel(JaxbSolarSystemTargetLevelType iLevel);
	}
	
	/**
	 * Adapter that clones an element by creating a new instance of its class
	 * and copying the original's contents into it.
	 */
	public static final class JpfCloneAdapter extends AbstractTinaAdapter<TinaDocumentElement> implements Cloner {

		@Override
		public TinaDocumentElement cloneElement(TinaDocumentElement iElement) {
			Class<? extends TinaDocumentElement> lClass = iElement.getClass();
			TinaDocumentElement lNew = null;
			try {
				// The element class needs a no-argument constructor; null is returned if
				// construction fails, while a failed copy returns the partly filled instance.
				lNew = lClass.getDeclaredConstructor().newInstance();
				copyObject(iElement, lNew);
			} catch (Exception ex) {
				ex.printStackTrace();
			} 
			return lNew;
		}
	}

	public static final class JpfProposalCloneAdapter extends AbstractTinaAdapter<TinaDocumentElement> implements Cloner {
		@Override
		public TinaDocumentElement cloneElement(TinaDocumentElement iElement) {
			if(iElement instanceof JwstProposalSpecification) {
				JwstProposalSpecification lNewProp = new JwstProposalSpecification();
				// The proposal is cloned by round-tripping through the JAXB form with the default
				// metadata provider.
				JaxbJwstProposal lJaxbCopy = convertToJaxb((JwstProposalSpecification) iElement,JwstProposalFile.DEFAULT_META_DATA_PROVIDER);
				convertToDm(lJaxbCopy, lNewProp);
				return lNewProp;
			} else {
				throw new UnsupportedOperationException("Wrong adapter. This one works on JwstProposalSpecification only.");	
			}
		}
	}
	

	public static class MsaCatalogTargetCloner extends AbstractTinaCloner<MsaCatalogTarget> {

		@Override
		public TinaDocumentElement doClone(MsaCatalogTarget iToClone) {
			
			JaxbMsaCatalogTargetType lJaxbCatalogTarget = convertToJaxb(iToClone);
			// The cache is private to this single clone.
			Map<Integer, Object> lCacheOut = new HashMap<Integer, Object>();
			JaxbCatalogType lJaxbCat = lJaxbCatalogTarget.getCatalog();
			MsaCatalog lCatalog =
					MsaFileConverter.convertToMsaCatalog(lJaxbCat, (JwstProposalSpecification) iToClone.getTinaDocument(), lCacheOut);
			MsaCatalogTarget lCatalogTarget = new MsaCatalogTarget(lCatalog);
			convertToDm(lJaxbCatalogTarget, lCatalogTarget);
			return lCatalogTarget;
		}
		
		
	}

}
